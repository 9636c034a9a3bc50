package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.DualCardBinding
import app.download.AppUtils
import com.google.android.material.card.MaterialCardView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AppImageModel

class ImageAdapter(private val context: Context, var images: ArrayList<AppImageModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ImageViewHolder(val binding: DualCardBinding): RecyclerView.ViewHolder(binding.rootCard)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_marketing, parent, false)
        /**
         * The root of item_app_marketing must be a MaterialCardView, or this cast throws
         * ClassCastException.
         */
        val cardPlaceHolder = view as MaterialCardView
        /**
         * Each required child fails fast with its resource name if the layout lacks it, rather
         * than failing later during bind.
         */
        val cardViewFirstImage = ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageView))
        val cardViewSecondImage = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewNoImage)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewNoImage))

        /**
         * The same card view fills the first two slots of the binding.
         */
        val binding = DualCardBinding(cardPlaceHolder, cardPlaceHolder, cardViewFirstImage, cardViewSecondImage)

        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ImageViewHolder = holder as ImageViewHolder
        // Indexes by bindingAdapterPosition rather than the position argument. During a normal
        // bind the two values agree.
        val currentImage = images[holder.bindingAdapterPosition].image
        val binding: DualCardBinding = viewHolder.binding

        // A fresh ImageLoadCallback is made per bind, tied to this holder.
        AppUtils.loadImageInto(context, currentImage, binding.firstImage, callback = ImageLoadCallback(viewHolder, context))
        binding.secondCard.setOnClickListener(
            PostActionClickListener(this, viewHolder, context, 0))
    }

    override fun getItemCount(): Int {
        return images.size
    }

}
