/*
 * Builds each slider page as a plain ImageView made in code, adds it to the pager's container and
 * returns the view itself as the page key; isViewFromObject therefore compares the view with
 * itself, and destroyItem removes it by casting the key back.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AppImageModel

/**
 * The pages of the selection tab's slider: one image each, which opens its app link when tapped.
 */
class ImageSliderAdapter(private val context: Context, private val images: ArrayList<AppImageModel>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        AppUtils.loadImageInto(context, images[position].image, imageView, R.drawable.no_image_available)
        val appLink = images[position].appLink
        // Pages without a link get no listener, so tapping them does nothing.
        if (!appLink.isNullOrEmpty()) {
            imageView.setOnClickListener {
                try {
                    // NEW_TASK lets the launch start from a non-activity context; a bad link or no
                    // app to open it is caught and only logged.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
