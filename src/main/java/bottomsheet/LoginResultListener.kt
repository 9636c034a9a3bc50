package bottomsheet

import app.callbacks.BooleanCallback

/**
 * Listener callback aware of getting login
 * callback result from bottomsheet layout.
 */
class LoginResultListener(val sheet: LoginSheetFragment, val choice: Int) : BooleanCallback {

    override fun onToggled(state: Boolean) {
        // The dialog can answer after the sheet is removed. In that case nothing is updated.
        if (!sheet.isAdded) {
            return
        }
        sheet.binding!!.checkBox.isChecked = state
        // Only acceptance reports the choice and closes the sheet. Declining just unticks the box.
        if (state) {
            LoginSheetFragment.listener?.onIndexChanged(choice)
            sheet.dismiss()
        }
    }
}
