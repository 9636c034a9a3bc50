/*
 * Routes a click on the login sheet by its action code: 0 dismisses it, 1 may open the privacy
 * dialog, 2 and 3 select choices 1 and 2, and any other code selects choice 3.
 */
package bottomsheet

import android.view.View
import app.download.AppUtils

/**
 * Listener callback aware for performing login
 * click event on bottomsheet layout.
 */
class LoginOptionListener(val owner: LoginSheetFragment, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                owner.dismiss()
            }
            1 -> {
                // The dialog opens only when privacy text exists, and its result listener reports
                // choice 0 on acceptance.
                if (!AppUtils.getPrivacyText().isNullOrEmpty()) {
                    AppUtils.showPrivacyPolicyDialog(owner.requireActivity(), LoginResultListener(owner, 0))
                }
            }
            2 -> {
                owner.selectChoice(1)
            }
            3 -> {
                owner.selectChoice(2)
            }
            else -> {
                owner.selectChoice(3)
            }
        }
    }
}
