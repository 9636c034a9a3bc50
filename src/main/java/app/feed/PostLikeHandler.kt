/*
 * Handles like actions for a PostDetailFragment. onIndexedValue turns a post id and list position
 * into a like request and starts SendLikeTask with it in the fragment's lifecycle scope.
 * onComplete posts a task to the fragment's recycler view.
 */
package app.feed

import androidx.lifecycle.lifecycleScope
import app.callbacks.IndexedStringCallback
import app.callbacks.VoidCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.launch

class PostLikeHandler(private val fragment: PostDetailFragment) : IndexedStringCallback,
    VoidCallback {
    override fun onComplete() {
        fragment.binding!!.recyclerView.post(androidx.constraintlayout.helper.widget.a_2(fragment, 24))
    }

    override fun onIndexedValue(position: Int, postId: String) {
        // With no signed-in user, nothing is sent, and the main activity's login dialog opens
        // instead if the host is a MainActivity.
        val user = AppUtils.getUser() ?: return run {
            (fragment.requireActivity() as? MainActivity)?.showLoginDialog()
        }
        val postData = HashMap<String, String?>()
        postData["user_id"] = user.uid
        postData["social_id"] = user.socialId
        postData["post_id"] = postId
        postData["reaction"] = "like"
        fragment.lifecycleScope.launch {
            SendLikeTask(postData, fragment, position)
        }
    }
}
