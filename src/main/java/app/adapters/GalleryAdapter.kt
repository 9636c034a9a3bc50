/*
 * Shows a list of image strings from images, each row built from item_gallery and wrapped in a
 * LinearImageBinding. Each bind attaches two GalleryClickListener instances that forward taps to
 * the ProgressCallback: the image view in mode 0 and the content layout in mode 1.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.LinearImageBinding
import app.callbacks.ProgressCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * images must be non-null whenever the RecyclerView asks for a count or a bind, because both use
 * !! on it.
 */
class GalleryAdapter(context: FragmentActivity, var images: ArrayList<String>?, onGalleryClickListener: ProgressCallback
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context
    val listener: ProgressCallback

    init {
        this.context = context
        this.listener = onGalleryClickListener
    }

    class GalleryViewHolder(val binding: LinearImageBinding): RecyclerView.ViewHolder(binding.rootLayout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val linearLayout = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false)
        val cardViewFirstImage = ViewBindings.findChildViewById<ImageView>(linearLayout, R.id.imageView)
            ?: throw NullPointerException("Missing required view with ID: " + linearLayout.resources.getResourceName(R.id.imageView))
        val linearUpload = ViewBindings.findChildViewById<RelativeLayout>(linearLayout, R.id.relativeUpload)
            ?: throw NullPointerException("Missing required view with ID: " + linearLayout.resources.getResourceName(R.id.relativeUpload))
        /**
         * Presence check only: the TextView is required in the layout but is not kept in the
         * binding.
         */
        ViewBindings.findChildViewById<TextView>(linearLayout, R.id.textView)
            ?: throw NullPointerException("Missing required view with ID: " + linearLayout.resources.getResourceName(R.id.textView))

        return GalleryViewHolder(LinearImageBinding(linearLayout as LinearLayout, cardViewFirstImage, linearUpload))

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: GalleryViewHolder = holder as GalleryViewHolder
        // Uses the position given at bind time, and both click listeners below capture that same
        // number, so if items move without a rebind, clicks report the index from the last bind.
        val currentImage = images!![position]
        val binding: LinearImageBinding = viewHolder.binding
        val imageView = binding.imageView

        AppUtils.loadImageInto(
            context, currentImage, imageView, R.drawable.ic_no_image_land,
        )
        // A tap on the image reports onIndexSelected(position), and a tap on the content layout
        // reports onProgress(position); for example, row 2 gives onIndexSelected(2) or
        // onProgress(2).
        binding.imageView.setOnClickListener(
            GalleryClickListener(this, position, 0)
        )
        binding.contentLayout.setOnClickListener(
            GalleryClickListener(this, position, 1)
        )

    }

    override fun getItemCount(): Int {
        return images!!.size
    }

}
