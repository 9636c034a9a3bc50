/*
 * Receives the all-posts screen's callbacks and turns them into network calls and list updates. A
 * like request from onIndexedValue and a report from onSubmit each run in the fragment's
 * lifecycleScope against ApplicationClass.adSettingsApi. Their results are either written back
 * into fragment.allPosts or shown as a message, and onComplete queues loading of the next page.
 * The like path needs a signed-in user and a position that still indexes allPosts.
 */
package app.feed

import androidx.lifecycle.lifecycleScope
import app.callbacks.AuthCallback
import app.callbacks.IndexedStringCallback
import app.callbacks.VoidCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.launch

class PostActionListener(private val fragment: AllPostFragment) :
    IndexedStringCallback,
    AuthCallback,
    VoidCallback {

    override fun onComplete() {
        // Posting to the RecyclerView defers loadNextPage to a later pass of the main-thread
        // queue, instead of calling it inside this callback.
        fragment.binding!!.recyclerView.post { fragment.loadNextPage() }
    }

    override fun onIndexedValue(position: Int, postId: String) {
        val user = AppUtils.getUser()
        // Without a signed-in user, no like is sent, and the login dialog is shown when the host
        // is MainActivity.
        if (user == null) {
            (fragment.requireActivity() as? MainActivity)?.showLoginDialog()
            return
        }

        val params = HashMap<String, String>()
        params["user_id"] = user.uid
        params["social_id"] = user.socialId
        params["post_id"] = postId
        params["reaction"] = "like"

        // The request is tied to the fragment's lifecycleScope and is cancelled with it; a null
        // API client skips all of the work below.
        fragment.lifecycleScope.launch {
            val response = ApplicationClass.adSettingsApi?.likePost(params)
            response?.let { resp ->
                if (fragment.allPosts.isEmpty() || (resp.responseCode != "1" && resp.responseCode != "2")) return@launch
                val responseMsg = resp.responseMsg
                if (responseMsg.isNullOrEmpty() || fragment.allPosts.isEmpty()) return@launch

                try {
                    // Response message has the form "<state>-<likeCount>"
                    val parts = responseMsg.split("-".toRegex())
                    val post = fragment.allPosts[position]
                    if (post is AllPostModel) {
                        post.postLikeCount = parts[1]
                        post.setLiked(if (parts[0] == fragment.getString(R.string.unliked)) 0 else 1)
                    }
                    // The same object is stored back, and the adapter only gets the list when it
                    // already holds one.
                    fragment.allPosts[position] = post
                    val adapter = fragment.adapter
                    if (adapter != null && adapter.posts != null) {
                        adapter.posts = fragment.allPosts
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onSubmit(
        postId: String,
        reason: String,
        userId: String?,
        appName: String,
        isBlocked: String,
        reportedUserid: String,
        reportedReasonUser: String
    ) {
        // The map allows null values because userId can be null.
        val params = HashMap<String, String?>()
        params["postId"] = postId
        params["reason"] = reason
        params["userId"] = userId
        params["appName"] = appName
        params["isBlocked"] = isBlocked
        params["reportedUserid"] = reportedUserid
        params["reportedReasonUser"] = reportedReasonUser

        fragment.lifecycleScope.launch {
            val response = ApplicationClass.adSettingsApi?.reportPost(params)
            // A null response, including one from an unset API client, shows the generic error
            // message.
            if (response == null) {
                val error = fragment.getString(R.string.something_went_wrong)
                fragment.showMessage(error)
            } else {
                val code = response.responseCode
                // When AppUtils.isTrueFlag accepts the code, the server's message is shown as a
                // toast and the feed is refreshed. Otherwise the message, or a default from
                // AppUtils.getOrDefaultMessage, goes to showMessage.
                if (AppUtils.isTrueFlag(code)) {
                    AppUtils.showToast(fragment.requireActivity(), response.responseMsg!!)
                    fragment.onRefresh()
                } else {
                    val msg = AppUtils.getOrDefaultMessage(fragment.requireActivity(), response.responseMsg)
                    fragment.showMessage(msg)
                }
            }
        }
    }
}
