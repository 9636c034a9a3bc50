/*
 * Closes a dialog on click and reports a yes/no answer to a BooleanCallback, with clickType
 * choosing the answer and the order of the two steps. The secondary constructor only reorders its
 * arguments, passing the LoginResultListener on as the callback.
 */
package app.download

import android.app.Dialog
import android.view.View
import app.callbacks.BooleanCallback
import bottomsheet.LoginResultListener

class DialogButtonListener internal constructor(
    private val dialog: Dialog,
    private val callback: BooleanCallback?,
    private val clickType: Int
) : View.OnClickListener {
    constructor(
        callback: LoginResultListener,
        dialog: Dialog,
        clickType: Int
    ) : this(dialog, callback, clickType) {
    }

    override fun onClick(view: View) {
        when (clickType) {

            0 -> {
                dialog.dismiss()
                callback?.onToggled(false)
            }

            1 -> {
                dialog.dismiss()
                callback?.onToggled(false)
            }

            // Types 2 and 3 dismiss only a dialog that is still showing; 2 reports false and 3
            // reports true.
            2 -> {
                if (dialog.isShowing)
                    dialog.dismiss()
                callback?.onToggled(false)
            }
            3 -> {
                if (dialog.isShowing)
                    dialog.dismiss()
                callback?.onToggled(true)
            }
            // From here on the callback must be non-null, and it hears the answer before the
            // dialog closes.
            4 -> {
                callback!!.onToggled(true)
                dialog.dismiss()
            }
            else -> {
                callback!!.onToggled(false)
                dialog.dismiss()
            }
        }
    }
}
