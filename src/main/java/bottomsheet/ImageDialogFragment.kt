package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.callbacks.PairCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.google.android.material.card.MaterialCardView

/**
 * The upload dialog: the image of argument "imageUri" and a caption. Upload hands the listener a
 * resized copy of the image (the uploaded file is deleted afterwards, the gallery image stays)
 * and the caption; the dialog stays up until the upload has finished.
 */
class ImageDialogFragment : DialogFragment() {

    companion object {
        var listener: PairCallback? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_image_upload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageUri = arguments?.getString("imageUri")
        val editText = view.findViewById<EditText>(R.id.editText)
        AppUtils.loadImageInto(requireContext(), imageUri, view.findViewById<ImageView>(R.id.imageView))
        view.findViewById<View>(R.id.imageViewClose).setOnClickListener { dismiss() }
        view.findViewById<MaterialCardView>(R.id.cardViewUpload).setOnClickListener {
            val path = if (imageUri.isNullOrEmpty()) null
            else AppUtils.resizeAndSaveImage(requireActivity() as MainActivity, imageUri, null)
            path?.let { drawWatermarkAndSave(requireContext(), it, getString(R.string.app_name_watermark)) }
            listener?.onPairReceived(path, editText.text.toString().trim())
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
