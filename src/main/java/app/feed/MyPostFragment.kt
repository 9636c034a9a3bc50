/*
 * Shows the signed-in user's posts in a paged list inside the shared post-list layout, with liking
 * and deleting. onRefresh resets paging and loads page 1. The scroll listener asks for the next
 * page when the list reaches its bottom, and loadPosts appends that page. The fields page,
 * isLoading and isLastPage together keep one request running at a time and stop at the first empty
 * page. The shared ProgressViewModel is observed here and is set by the settings sheet after a
 * data delete, so each sign-in change reloads the list.
 */
package app.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.MyPostAdapter
import app.binding.ContentRefreshBinding
import app.callback.BaseFragment
import app.callbacks.IndexedStringCallback
import app.callbacks.TripleStringCallback
import app.download.AppUtils
import app.viewmodel.ProgressViewModel
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Page "My post" of the feed: the signed-in user's posts, ten a page from get_user_post.php, with
 * like and delete. Signed out it shows the login card; it reloads on each login or logout.
 */
class MyPostFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, IndexedStringCallback {

    var binding: ContentRefreshBinding? = null
    /**
     * The adapter is built on this same list, so clear and addAll here change what it shows once
     * it is notified.
     */
    var myPosts = ArrayList<MyPostModel>()
    var adapter: MyPostAdapter? = null
    /**
     * The last page that loaded. It is written only after a success, so a failed page 3 leaves it
     * at 2 and the next scroll asks for page 3 again.
     */
    private var page = 1
    /**
     * Set while a request runs, so repeated onScrolled calls at the bottom do not start the same
     * page twice.
     */
    private var isLoading = false
    /**
     * Set when a page comes back with no posts, which ends paging until onRefresh clears it.
     */
    private var isLastPage = false
    private val userViewModel: ProgressViewModel by activityViewModels()
    /**
     * Kept so onDestroyView can tell whether the adapter's shared callback is still this
     * fragment's.
     */
    private var deleteCallback: TripleStringCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflatePostList(inflater, container, ::ContentRefreshBinding)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // The layout choice is read once here and does not follow later changes of the setting
        // while this view lives.
        val isLinear = AppUtils.isFeedView()
        val adapter = MyPostAdapter(requireActivity(), myPosts, isLinear)
        this.adapter = adapter
        adapter.likeCallback = this
        deleteCallback = TripleStringCallback { postId, userId, socialId ->
            deletePost(postId, userId, socialId)
        }
        // The callback lives on the adapter class, so the most recently created fragment receives
        // deletes from any MyPostAdapter.
        MyPostAdapter.callback = deleteCallback
        binding.recyclerView.layoutManager = if (isLinear) LinearLayoutManager(requireActivity())
        else StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = adapter
        // The next page is asked for once the list can scroll no further down.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Requiring a non-empty list keeps an empty or unloaded list, which can never
                // scroll, from asking for page 2. A short list of, say, three posts that fits the
                // screen does ask, and an empty answer then sets isLastPage.
                if (!isLoading && !isLastPage && myPosts.isNotEmpty() && !recyclerView.canScrollVertically(1)) {
                    loadPosts(page + 1)
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.tryAgainLayout.tryAgainCard.setOnClickListener { onRefresh() }
        binding.loginLayout.loginCard.setOnClickListener { (requireActivity() as? MainActivity)?.showLoginDialog() }
        binding.createLayout.createCard.setOnClickListener {
            (requireActivity() as? MainActivity)?.notifyHomeFragment(1, null)
        }
        // A login or logout shows the posts of the user now signed in.
        userViewModel.progress.observe(viewLifecycleOwner) { onRefresh() }
        // With no value yet the observer would not fire, so the first load starts here instead;
        // the two cases never both load.
        if (userViewModel.progress.value == null) onRefresh()
    }

    override fun onDestroyView() {
        // Another instance may have installed its own callback meanwhile, so the callback is
        // cleared only if it is still this fragment's.
        if (MyPostAdapter.callback === deleteCallback) MyPostAdapter.callback = null
        deleteCallback = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        isLastPage = false
        loadPosts(1)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadPosts(page: Int) {
        val binding = binding ?: return
        val user = AppUtils.getUser()
        // When signed out, the list is emptied and only the login card is shown.
        if (user == null) {
            binding.swipeRefresh.isRefreshing = false
            myPosts.clear()
            adapter?.notifyDataSetChanged()
            showCard(binding.loginLayout.root)
            return
        }
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            binding.swipeRefresh.isRefreshing = false
            // A failed first page replaces the list with the try-again card; a failed later page
            // keeps the loaded posts and only shows a message.
            if (page == 1) showCard(binding.tryAgainLayout.root) else showMessage(getString(R.string.no_internet))
            return
        }
        val params = HashMap<String, String>()
        params["user_id"] = user.uid
        params["social_id"] = user.socialId
        params["page"] = page.toString()
        isLoading = true
        // The spinner shows only for a first page; later pages load without it.
        binding.swipeRefresh.isRefreshing = page == 1
        // Tied to the view's lifecycle, so the request is cancelled with the view and the captured
        // binding is not used afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            val data = try {
                ApplicationClass.adSettingsApi?.api?.getUserPosts(params)?.body()
            } catch (e: CancellationException) {
                // Cancellation is passed on instead of being treated as a failed load, so nothing
                // touches the views of a destroyed page.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            isLoading = false
            binding.swipeRefresh.isRefreshing = false
            if (data == null) {
                if (page == 1) showCard(binding.tryAgainLayout.root) else showMessage(getString(R.string.something_went_wrong))
                return@launch
            }
            // The answer has the items of get_post.php; they are read again as the user's own.
            val gson = Gson()
            // A missing posts list reads as an empty array, which the lines below treat as the
            // last page.
            val posts = gson.fromJson(gson.toJsonTree(data.posts ?: emptyList<Any>()), Array<MyPostModel>::class.java)
            this@MyPostFragment.page = page
            // Page 1 replaces the list; any other page is appended.
            if (page == 1) myPosts.clear()
            myPosts.addAll(posts)
            isLastPage = posts.isEmpty()
            adapter?.notifyDataSetChanged()
            // No posts at all shows the create card; otherwise every card is hidden.
            showCard(if (myPosts.isEmpty()) binding.createLayout.root else null)
        }
    }

    /**
     * The heart of a post: the answer "<state>-<count>" becomes the post's state and count.
     */
    override fun onIndexedValue(position: Int, postId: String) {
        val user = AppUtils.getUser() ?: return
        val params = HashMap<String, String>()
        params["user_id"] = user.uid
        params["social_id"] = user.socialId
        params["post_id"] = postId
        params["reaction"] = "like"
        lifecycleScope.launch {
            val response = try {
                ApplicationClass.adSettingsApi?.likePost(params)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Only response codes "1" and "2" update the post; any other answer or a failed call
            // changes nothing.
            if (response == null || (response.responseCode != "1" && response.responseCode != "2")) return@launch
            // For example, a message "<state>-12" sets the count to "12" and the liked flag to 1,
            // unless the state equals the unliked string, which gives 0.
            val parts = response.responseMsg?.split("-") ?: return@launch
            // The list may have been reloaded since the tap, so a position past its end is
            // ignored.
            val post = myPosts.getOrNull(position) ?: return@launch
            post.postLikeCount = parts[1]
            post.setLiked(if (parts[0] == getString(R.string.unliked)) 0 else 1)
            adapter?.notifyItemChanged(position)
        }
    }

    private fun deletePost(postId: String?, userId: String?, socialId: String?) {
        val params = HashMap<String, String>()
        // Missing ids are sent as empty strings.
        params["post_id"] = postId ?: ""
        params["user_id"] = userId ?: ""
        params["social_id"] = socialId ?: ""
        showProgress()
        lifecycleScope.launch {
            val response = try {
                ApplicationClass.adSettingsApi?.api?.deletePost(params)?.body()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // The progress is hidden for every outcome, failed calls included, before the message
            // appears.
            hideProgress()
            showMessage(AppUtils.getOrDefaultMessage(requireActivity(), response?.responseMsg))
            // Only a true flag reloads from page 1; the message is shown either way.
            if (response != null && AppUtils.isTrueFlag(response.responseCode)) onRefresh()
        }
    }

    // One card (log in, create or try again) in place of the list, or none.
    private fun showCard(card: View?) {
        val binding = binding ?: return
        // Each card is visible only when it is the one passed in.
        binding.loginLayout.root.visibility = if (card == binding.loginLayout.root) View.VISIBLE else View.GONE
        binding.createLayout.root.visibility = if (card == binding.createLayout.root) View.VISIBLE else View.GONE
        binding.tryAgainLayout.root.visibility = if (card == binding.tryAgainLayout.root) View.VISIBLE else View.GONE
        // The container holding the cards is shown whenever a card is, and hidden for null so the
        // list shows.
        binding.noInternetContainer.visibility = if (card == null) View.GONE else View.VISIBLE
    }
}
