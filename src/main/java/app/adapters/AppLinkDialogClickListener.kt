/*
 * Positive-button handler of the try-it dialog. It dismisses the dialog, then opens the tapped
 * image's appLink with an ACTION_VIEW intent, looking up the row position at click time.
 */
package app.adapters

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class AppLinkDialogClickListener(
    val adapter: ImageAdapter,
    val holder: ImageAdapter.ImageViewHolder,
    val context: Context
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse(adapter.images[holder.bindingAdapterPosition].appLink)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
