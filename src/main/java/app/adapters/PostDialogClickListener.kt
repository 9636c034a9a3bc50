/*
 * Handles one tap in a post popup or a confirm dialog, with the action fixed when the instance is
 * built. Each constructor fills only the fields its action reads, and onClick force-unwraps them,
 * so an instance answers only the action it was made for. No request is made here: deletes go to
 * MyPostAdapter.callback after confirmation, and likes go to the owning adapter's likeCallback
 * after toggleLike has redrawn the popup.
 */
package app.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import app.binding.PostPopupBinding
import app.callbacks.BooleanCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity

/**
 * The constructor picks the action: 0 deletes the user's own post from its popup, 1 and 2 like or
 * unlike the post of a popup (own post or any post), 3 is the action button of the logout, exit or
 * delete dialog.
 */
class PostDialogClickListener : View.OnClickListener {

    private val action: Int
    /**
     * Stays -1 for instances built by the dialog constructor, whose action never reads it.
     */
    private var position = -1
    private var type = 0
    private var dialog: Dialog? = null
    private var binding: PostPopupBinding? = null
    private var myPost: MyPostModel? = null
    private var myPostAdapter: MyPostAdapter? = null
    private var post: AllPostModel? = null
    private var postAdapter: AllPostAdapter? = null
    private var activity: Activity? = null
    private var listener: BooleanCallback? = null

    /**
     * Action 0 reads the adapter, model and dialog set here.
     */
    constructor(adapter: MyPostAdapter, dialog: Dialog, model: MyPostModel, position: Int, action: Int) {
        this.action = action
        this.myPostAdapter = adapter; this.dialog = dialog; this.myPost = model; this.position = position
    }

    /**
     * Always action 1: the like toggle of the user's own post.
     */
    constructor(model: MyPostModel, binding: PostPopupBinding, adapter: MyPostAdapter, position: Int) {
        this.action = 1
        this.myPost = model; this.binding = binding; this.myPostAdapter = adapter; this.position = position
    }

    constructor(model: AllPostModel, binding: PostPopupBinding, adapter: AllPostAdapter, position: Int, action: Int) {
        this.action = action
        this.post = model; this.binding = binding; this.postAdapter = adapter; this.position = position
    }

    /**
     * Always action 3; type 1 also clears the session, any other type only dismisses and notifies.
     */
    constructor(type: Int, activity: Activity, dialog: Dialog, listener: BooleanCallback?) {
        this.action = 3
        this.type = type; this.activity = activity; this.dialog = dialog; this.listener = listener
    }

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val context = myPostAdapter!!.context
                val model = myPost!!
                val user = AppUtils.getUser()
                // The network check comes before the login check, so offline users see the network
                // message even when signed out.
                if (!AppUtils.isNetworkAvailable(context)) {
                    AppUtils.showToast(context, context.getString(R.string.no_internet))
                    return
                }
                if (user == null) {
                    AppUtils.showToast(context, context.getString(R.string.can_delete_your_post))
                    return
                }
                AppUtils.showConfirmDialog(
                    context, message = context.getString(R.string.post_delete_message),
                    callback = BooleanCallback { confirmed ->
                        if (confirmed) {
                            // Only a confirmed deletion closes the popup and sends post id, user
                            // id and social id; cancelling leaves everything as it was.
                            dialog?.dismiss()
                            MyPostAdapter.callback?.onResult(model.postId, user.uid, user.socialId)
                        }
                    }
                )
            }
            1 -> {
                val model = myPost!!
                // The lambda runs only if toggleLike finds a user and redraws the popup.
                toggleLike(myPostAdapter!!.context, model.liked, model.postLikeCount) {
                    myPostAdapter!!.likeCallback?.onIndexedValue(position, model.postId)
                }
            }
            3 -> {
                // Logging out clears the session before the listener hears of it.
                dialog?.dismiss()
                if (type == 1) AppUtils.clearSession(activity!!)
                listener?.onToggled(true)
            }
            else -> {
                // Reached by action 2 and any other value given to the feed-post constructor.
                val model = post!!
                toggleLike(postAdapter!!.context, model.liked, model.postLikeCount) {
                    postAdapter!!.likeCallback?.onIndexedValue(position, model.postId)
                }
            }
        }
    }

    /**
     * The popup shows the state after the toggle at once, heart and count; the request then
     * updates the post in the list. Without a user the login sheet is offered instead.
     */
    private fun toggleLike(context: Context, liked: Int?, likeCount: String, send: () -> Unit) {
        if (AppUtils.getUser() == null) {
            AppUtils.showToast(context, context.getString(R.string.please_login_first))
            (context as? MainActivity)?.showLoginDialog()
            return
        }
        // Only the constructors that take a PostPopupBinding set it.
        val binding = binding!!
        // The count is computed for the new state: "12" with liked 0 gives 13, with liked 1 gives
        // 11; text that is not a number counts as 0, so it gives 1 or -1.
        val likes = (likeCount.toLongOrNull() ?: 0) + if (liked == 0) 1 else -1
        binding.imageViewLike.setImageResource(if (liked == 0) R.drawable.ic_like else R.drawable.ic_like_heart)
        AppUtils.startPulseAnimation(context, if (liked == 0) binding.imageViewLikeAnim else binding.imageViewUnLikeAnim)
        // A count of 0 or below hides the label.
        binding.textViewLikeCount.visibility = if (likes > 0) View.VISIBLE else View.GONE
        binding.textViewLikeCount.text = context.getString(R.string.total_likes, AppUtils.formatCount(likes))
        // The model itself keeps its old liked and count; send only asks the adapter's callback,
        // whose owner updates the list.
        send()
    }
}
