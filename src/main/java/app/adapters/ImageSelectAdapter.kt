/*
 * Shows a list of image strings in one of two layouts chosen by the adapter-wide viewType: 7
 * builds suit rows from item_suit, and 8 builds background rows from item_background. Each bind
 * loads the row's image and attaches an ItemClickListener whose mode depends on the type. That
 * listener writes selectedPosition and calls the shared listener with the chosen index.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.FourPanelBinding
import app.binding.ImageContainersBinding
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment

/**
 * viewType must be 7 or 8 for a row to bind. Any other value inflates the background layout, but
 * onBindViewHolder then casts it as ImageContainersBinding, which throws ClassCastException.
 */
class ImageSelectAdapter(context: FragmentActivity,
                         private val imageList: ArrayList<String>, private val viewType: Int,
    onItemClickListener: InitialFragment.ItemClickHandler
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context
    /**
     * Typed as app.callbacks.ItemClickListener, spelled out in full because ItemClickListener
     * alone in this package names the View.OnClickListener class.
     */
    val listener: app.callbacks.ItemClickListener

    init {
        this.context = context
        this.listener = onItemClickListener
    }

    class ImageSelectViewHolder(val binding: ViewBinding): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: ViewBinding
        // 7 uses the suit layout, every other type the background layout
        if(this.viewType == 7) {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_suit, viewGroup, false)
            val cardViewSecondImage = ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageView))
            val relativeLocked = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relativeLocked)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.relativeLocked))
            binding = ImageContainersBinding(view as RelativeLayout, cardViewSecondImage, relativeLocked, view)
        } else {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_background, viewGroup, false)
            val cardViewSecondImage = ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageView))
            val relativeLayoutRight = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.relative)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.relative))
            // Both layouts need a RelativeLayout root, and the root view is passed again as the
            // binding's last argument.
            binding = FourPanelBinding(view as RelativeLayout, cardViewSecondImage, relativeLayoutRight, view)
        }

        return ImageSelectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder: ImageSelectViewHolder = holder as ImageSelectViewHolder
        val binding = viewHolder.binding
        val imagePlaceHolder: ImageView

        if(viewType == 8) {

            val fourPatternBinding = binding as FourPanelBinding
            fourPatternBinding.imageView.isVisible = true
            fourPatternBinding.leftLayout.setBackgroundColor(
                ContextCompat.getColor(context, com.callavex.cropper.R.color.white)
            )
            // Mode 0 makes the click report the row position plus one.
            fourPatternBinding.rightLayout.setOnClickListener(
                ItemClickListener(this, viewHolder, 0)
            )
            imagePlaceHolder = fourPatternBinding.imageView
        } else {

            val imageBinding = binding as ImageContainersBinding
            val imageLayout = imageBinding.firstContainer
            // The container is shown exactly when the suit at this row's position is not unlocked;
            // for example, a locked suit at row 4 keeps it visible.
            imageLayout.isVisible = !AppUtils.isSuitUnlocked(viewHolder.bindingAdapterPosition)
            imagePlaceHolder = imageBinding.imageView
            imagePlaceHolder.isVisible = true
            // Mode 1 reports the row position unchanged.
            imageBinding.secondContainer.setOnClickListener(
                ItemClickListener(this, viewHolder, 1)
            )
        }
        AppUtils.loadImageInto(context, imageList[viewHolder.bindingAdapterPosition], imagePlaceHolder,
            R.drawable.no_image_available)

    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    /**
     * Stays -1 until the first click. After that it holds the last index sent to listener, which
     * in background mode is one higher than the row.
     */
    var selectedPosition: Int = -1
}
