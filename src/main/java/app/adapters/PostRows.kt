package app.adapters

import android.content.Context
import android.view.View
import app.binding.PostItemBinding
import app.binding.StaggeredPostItemBinding
import app.download.AppUtils
import app.settings.AppConfig
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel

/**
 * A post as a full row of either feed list: author, date, caption, likes and image. The buttons
 * are left to the adapter.
 */
fun bindPostRow(context: Context, binding: PostItemBinding, model: AllPostModel) {
    binding.textViewFullName.text = model.fullName
    binding.textViewDate.text = model.postDate
    AppUtils.loadImageInto(
        context, model.userImage, binding.imageViewUser,
        R.drawable.ic_profile_image, R.drawable.ic_profile_image
    )
    binding.imageViewUser.borderWidth = if (model.userImage.isNullOrEmpty()) 0 else 1
    if (!model.postDescription.isNullOrEmpty()) {
        binding.textViewDescription.visibility = View.VISIBLE
        binding.textViewDescription.text = model.postDescription
    } else {
        binding.textViewDescription.visibility = View.GONE
    }
    val likes = model.postLikeCount.toLong()
    binding.textViewLikeCount.visibility = if (likes > 0) View.VISIBLE else View.GONE
    binding.textViewLikeCount.text =
        context.getString(R.string.total_likes, AppUtils.formatCount(likes))
    // liked == 0 shows the empty heart, as in the popup.
    binding.imageViewLike.setImageResource(if (model.liked == 0) R.drawable.ic_like_heart else R.drawable.ic_like)
    AppUtils.loadImageInto(
        context, AppConfig.postPhotoUrl + model.postImage, binding.imageViewPost,
        R.drawable.no_image_available
    )
}

// A post as a tile of the two-column grid: author, date and image; a tap is left to the adapter.
fun bindPostTile(context: Context, binding: StaggeredPostItemBinding, model: AllPostModel) {
    binding.textViewFullName.text = model.fullName
    binding.textViewDate.text = model.postDate
    AppUtils.loadImageInto(
        context, model.userImage, binding.imageViewUser,
        R.drawable.ic_profile_image, R.drawable.ic_profile_image
    )
    AppUtils.loadImageInto(
        context, AppConfig.postPhotoUrl + model.postImage, binding.imageViewPost,
        R.drawable.no_image_available
    )
}
