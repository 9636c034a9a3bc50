/*
 * Dismisses the dialog on any button and reports true to the optional callback when clickType is
 * 0, or false for every other clickType; the which argument is never consulted.
 */
package app.download

import android.content.DialogInterface
import app.callbacks.BooleanCallback

class DialogClickListener internal constructor(
    private val callback: BooleanCallback?,
    private val clickType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (clickType) {
            0 -> {
                dialog.dismiss()
                callback?.onToggled(true)
            }
            else -> {
                dialog.dismiss()
                callback?.onToggled(false)
            }
        }
    }

}
