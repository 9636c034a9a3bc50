/*
 * Routes many unrelated clicks through one listener keyed by an integer action code; three untyped
 * slots carry that action's objects. Codes 0 to 6 cover an image try-it prompt, deleting and
 * sharing a user's own post, the detail popups for own and all posts, sharing another post, and
 * picking a bottom-sheet item. Every other code removes a sticker view from the editor. Each
 * branch casts the slots to the types it expects, so the creator must fill them in the order that
 * branch reads them. A wrong combination fails with a ClassCastException at click time.
 */
package app.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.bottomsheets.ItemPickerBottomSheet
import app.binding.PostPopupBinding
import app.download.AppUtils
import app.editor.StickerManager
import app.settings.AppConfig

class PostActionClickListener : View.OnClickListener {

    /**
     * Selects the branch in onClick. Only code 1 is fixed by a constructor; the others come from
     * the caller.
     */
    val action: Int
    /**
     * Despite its name, this slot holds a holder or a View in branches 3, 5 and the default, not a
     * context.
     */
    val contextRef: Any?
    val owner: Any?
    val payload: Any?

    constructor(owner: Any?, context: Context?, adapter: RecyclerView.Adapter<*>?, action: Int) {
        // Stores context into contextRef and adapter into payload, which matches branches that
        // read contextRef as a Context. With typed arguments Kotlin prefers this overload over the
        // Any? one.
        this.action = action
        this.owner = owner; this.contextRef = context; this.payload = adapter
    }

    /**
     * General form: the caller places each object in the slot its action's branch casts from.
     */
    constructor(owner: Any?, payload: Any?, contextRef: Any?, action: Int) {
        this.action = action
        this.owner = owner; this.payload = payload; this.contextRef = contextRef
    }

    constructor(context: Context?, model: MyPostModel?, holder: MyPostAdapter.MyPostViewHolder?) {
        // Fixes action 1, the delete flow, with the model in owner and the holder in payload as
        // that branch expects.
        this.action = 1
        this.contextRef = context; this.owner = model; this.payload = holder
    }

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val adapter = owner as ImageAdapter
                val holder = payload as ImageAdapter.ImageViewHolder
                val context = contextRef as Context
                // Shows the prompt only when the image has an appLink; with none the tap is
                // ignored.
                if (adapter.images[holder.bindingAdapterPosition].appLink != null) {
                    val builder = AlertDialog.Builder(context)
                    // The image name is filled into the try-it message. The Yes button opens the
                    // link through AppLinkDialogClickListener.
                    builder.setMessage(context.getString(R.string.message_try_it, adapter.images[holder.bindingAdapterPosition].name))
                    builder.setPositiveButton(
                        context.getString(R.string.yes),
                        AppLinkDialogClickListener(adapter, holder, context)
                    )
                    builder.setNegativeButton(
                        context.getString(R.string.no),
                        DialogDismissListener(0)
                    )
                    builder.create().show()
                }
            }
            1 -> {
                val context = contextRef as Context
                val model = owner as MyPostModel?
                val holder = payload as MyPostAdapter.MyPostViewHolder
                val user = AppUtils.getUser()
                // The network check runs before the login check, so an offline user sees only the
                // no-internet toast.
                if (!AppUtils.isNetworkAvailable(context)) {
                    AppUtils.showToast(context, context.getString(R.string.no_internet))
                    return
                }
                if (user != null) {
                    // Deletion happens only through PostActionCallback after the user confirms.
                    // The model may be null here because it is cast as nullable.
                    AppUtils.showConfirmDialog(
                        context, message = context.getString(R.string.post_delete_message),
                        callback = PostActionCallback(model, user, holder)
                    )
                } else {
                    // With no user logged in, the code shows a toast and requests no deletion.
                    AppUtils.showToast(context, context.getString(R.string.can_delete_your_post))
                }
            }
            2 -> {
                val model = owner as MyPostModel
                val context = contextRef as Context
                val adapter = payload as MyPostAdapter
                if (AppUtils.getUser() != null) {
                    // Example: postImage "a.jpg" gives AppConfig.postPhotoUrl + "a.jpg". A null
                    // postImage gives a null URL and the share is skipped.
                    val imageUrl = model.postImage?.let { AppConfig.postPhotoUrl + it }
                    if (imageUrl != null) {
                        AppUtils.shareImageFromUrl(context, imageUrl)
                    }
                } else {
                    AppUtils.showToast(context, context.getString(R.string.please_login_first))
                    if (context is MainActivity) {
                        context.showLoginDialog()
                    }
                }
            }
            3 -> {
                val adapter = owner as MyPostAdapter
                val model = payload as MyPostModel?
                val holder = contextRef as MyPostAdapter.MyPostDetailViewHolder
                val position = holder.bindingAdapterPosition
                // The adapter's context must be an Activity, because the popup inflates its layout
                // with that Activity's layoutInflater.
                val context = adapter.context as Activity
                val binding = PostPopupBinding.inflate(context.layoutInflater)
                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setContentView(binding.root)
                dialog.setCancelable(true)
                // The dialog is shown before setLayout. This sizes it to full width and content
                // height after the window is attached.
                dialog.show()
                val window = dialog.window
                window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

                // A null model throws here, after the dialog is already on screen.
                binding.textViewFullName.text = model!!.fullName
                // Own-post popup: delete is visible and wired to PostDialogClickListener mode 0
                // with the captured position, and the more button is hidden.
                binding.imageViewDelete.visibility = View.VISIBLE
                binding.imageViewDelete.setOnClickListener(
                    PostDialogClickListener(adapter, dialog, model, position, 0)
                )
                binding.imageViewMore.visibility = View.GONE
                // A description that equals the empty string, compared case-insensitively, is
                // treated like null and hides the view.
                if (model.postDescription != null && !model.postDescription.equals("", true)) {
                    binding.textViewDescription.visibility = View.VISIBLE
                    binding.textViewDescription.setText(model.postDescription)
                } else {
                    binding.textViewDescription.visibility = View.GONE
                }
                // The like count shows only when positive. For example, 1500 is passed through
                // AppUtils.formatCount into the total_likes string, while 0 hides the view.
                if (model.postLikeCount.toInt() > 0) {
                    binding.textViewLikeCount.visibility = View.VISIBLE
                    binding.textViewLikeCount.text = context.getString(
                        R.string.total_likes,
                        AppUtils.formatCount(model.postLikeCount.toLong())
                    )
                } else {
                    binding.textViewLikeCount.visibility = View.GONE
                }
                val liked = model.liked
                val resourceId =
                    if (liked == null || liked != 0) R.drawable.ic_like else R.drawable.ic_like_heart
                binding.imageViewLike.setImageResource(resourceId)
                // The loader is made visible before the image loads. Hiding it again is left to
                // the code that handles the load result.
                binding.progressBarLoading.visibility = View.VISIBLE
                AppUtils.loadImageInto(
                    adapter.context,
                    AppConfig.postPhotoUrl + model.postImage,
                    binding.imageViewPost,
                    error = R.drawable.no_image_available
                )
                AppUtils.loadImageInto(
                    adapter.context,
                    model.userImage, binding.imageViewUser,
                    R.drawable.ic_profile_image, R.drawable.ic_profile_image
                )
                // Draws a 1-pixel-width border only when a user image URL exists, so the
                // placeholder has no border.
                binding.imageViewUser.setBorderWidth(if (model.userImage.isNullOrEmpty()) 0 else 1)
                binding.imageViewLike.setOnClickListener(
                    PostDialogClickListener(model, binding, adapter, position)
                )
                // The two MyPostUserClickListener overloads differ by argument order: model first
                // is wired to share and adapter first to try-it.
                binding.imageViewShare.setOnClickListener(MyPostUserClickListener(model,adapter))
                binding.textViewDate.text = model.postDate
                binding.textViewTryIt.setOnClickListener(MyPostUserClickListener(adapter,model))
            }
            4 -> {
                val model = owner as AllPostModel
                val context = contextRef as Context
                val adapter = payload as AllPostAdapter
                if (AppUtils.getUser() != null) {
                    // Same URL rule as action 2, but for an AllPostModel from the all-posts list.
                    val imageUrl = model.postImage?.let { AppConfig.postPhotoUrl + it }
                    if (imageUrl != null) {
                        AppUtils.shareImageFromUrl(context, imageUrl)
                    }
                } else {
                    AppUtils.showToast(context, context.getString(R.string.please_login_first))
                    if (context is MainActivity) {
                        context.showLoginDialog()
                    }
                }
            }
            5 -> {
                val adapter = owner as AllPostAdapter
                val model = payload as AllPostModel?
                val holder = contextRef as AllPostAdapter.AllPostDialogViewHolder
                val position = holder.bindingAdapterPosition
                val context = adapter.context as Activity
                val binding = PostPopupBinding.inflate(context.layoutInflater)
                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.setContentView(binding.root)
                dialog.setCancelable(true)
                dialog.show()
                val window = dialog.window
                window!!.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

                binding.textViewFullName.text = model!!.fullName
                // The all-posts popup never offers delete. The more button is hidden only when the
                // logged-in user's uid equals the post's userId.
                binding.imageViewDelete.visibility = View.GONE
                val user = AppUtils.getUser()
                if (user != null && user.uid == model.userId) {
                    binding.imageViewMore.visibility = View.GONE
                } else {
                    binding.imageViewMore.visibility = View.VISIBLE
                }
                if (model.postDescription != null && !model.postDescription.equals("", true)) {
                    binding.textViewDescription.visibility = View.VISIBLE
                    binding.textViewDescription.setText(model.postDescription)
                } else {
                    binding.textViewDescription.visibility = View.GONE
                }
                if (model.postLikeCount.toInt() > 0) {
                    binding.textViewLikeCount.visibility = View.VISIBLE
                    binding.textViewLikeCount.text = context.getString(
                        R.string.total_likes,
                        AppUtils.formatCount(model.postLikeCount.toLong())
                    )
                } else {
                    binding.textViewLikeCount.visibility = View.GONE
                }
                val liked = model.liked
                val resourceId =
                    if (liked == null || liked != 0) R.drawable.ic_like else R.drawable.ic_like_heart
                binding.imageViewLike.setImageResource(resourceId)
                binding.progressBarLoading.visibility = View.VISIBLE
                // Unlike the own-post popup, a null postImage skips loading entirely, so no error
                // placeholder is set.
                if (model.postImage != null) {
                    AppUtils.loadImageInto(
                        adapter.context,
                        AppConfig.postPhotoUrl + model.postImage,
                        binding.imageViewPost,
                        error = R.drawable.no_image_available
                    )
                }
                AppUtils.loadImageInto(
                    adapter.context,
                    model.userImage, binding.imageViewUser,
                    R.drawable.ic_profile_image_white, R.drawable.ic_profile_image_white
                )
                binding.imageViewUser.setBorderWidth(if (model.userImage.isNullOrEmpty()) 0 else 1)
                binding.imageViewLike.setOnClickListener(
                    PostDialogClickListener(
                        model,
                        binding,
                        adapter,
                        position,
                        2
                    )
                )
                binding.imageViewShare.setOnClickListener(AllPostUserClickListener(model,adapter))
                binding.textViewDate.text = model.postDate
                binding.textViewTryIt.setOnClickListener(AllPostUserClickListener(adapter,model))
                // The popup dialog itself is passed so the more-menu handler can work with it;
                // mode 1 selects its behaviour.
                binding.imageViewMore.setOnClickListener(
                    AllPostMoreClickListener(
                        1,
                        adapter,
                        binding,
                        model,
                        dialog
                    )
                )
            }
            6 -> {
                val adapter = owner as ItemPickerBottomSheet.ItemAdapter
                val holder = payload as ItemPickerBottomSheet.ItemAdapter.ItemViewHolder
                val context = contextRef as ItemPickerBottomSheet
                if (ItemPickerBottomSheet.itemSelectedListener != null) {
                    // Uses layoutPosition, the position on screen, and reports the item through
                    // the static listener only when one is set.
                    ItemPickerBottomSheet.itemSelectedListener!!.onValue(adapter.items[holder.layoutPosition])
                }
                // dismissAllowingStateLoss closes the sheet even when its state is already saved,
                // avoiding an IllegalStateException.
                context.dismissAllowingStateLoss()
            }
            else -> {
                val context = owner as StickerManager
                val tag = payload as String?
                val v = contextRef as View
                if (context.listener != null) {
                    // When a listener is set, its title is set to the tag before any view is
                    // removed.
                    context.listener?.setTitle(tag!!)
                }
                if (context.addedViews.size > 0) {
                    // Only views tracked in addedViews are touched. A tapped view is removed from
                    // the editor and moved from addedViews to extras, so it stays referenced after
                    // leaving the screen.
                    if (context.addedViews.contains(v)) {
                        context.editorView.removeView(v)
                        context.addedViews.remove(v)
                        context.extras.add(v)
                        if (context.listener != null) {
                            context.listener?.expand()
                        }
                    }
                }
            }
        }
    }

}
