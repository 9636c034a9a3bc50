/*
 * Loads the feed one page at a time into allPosts and shows it through AllPostAdapter, as a single
 * column or a two-column staggered grid, as AppUtils.isFeedView decides. The first view, a pull to
 * refresh and the try-again card all load page 1. loadNextPage asks for the page after the last
 * one received. adapter.isLoading is cleared on failure and set when a page comes back empty. When
 * there is nothing to list, showCard puts a card in place of the list.
 */
package app.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.AllPostAdapter
import app.adapters.PostPaginationScrollListener
import app.binding.ListRefreshBinding
import app.callback.BaseFragment
import app.callbacks.NativeAdCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Page "All" of the feed: every post but those of blocked users, ten a page from get_post.php,
 * newest first, with a native ad after each page.
 */
class AllPostFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    var binding: ListRefreshBinding? = null
    var allPosts = ArrayList<Any>()
    var adapter: AllPostAdapter? = null
    /**
     * Last page received. It only moves when a reply arrives, so a failed next-page request is
     * retried later with the same number.
     */
    private var page = 1
    private val listener = PostActionListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflatePostList(inflater, container, ::ListRefreshBinding)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // The same flag picks the layout manager below and is handed to the adapter.
        val isLinear = AppUtils.isFeedView()
        val adapter = AllPostAdapter(requireActivity(), allPosts, isLinear)
        this.adapter = adapter
        // One listener sends likes and reports and loads the next page.
        adapter.loadMoreCallback = listener
        adapter.likeCallback = listener
        adapter.reportCallback = listener
        if (isLinear) {
            adapter.linearLayoutManager = LinearLayoutManager(requireActivity())
            binding.recyclerView.layoutManager = adapter.linearLayoutManager
        } else {
            adapter.staggeredLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            binding.recyclerView.layoutManager = adapter.staggeredLayoutManager
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(PostPaginationScrollListener(adapter))
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.tryAgainLayout.tryAgainCard.setOnClickListener { onRefresh() }
        binding.createLayout.createCard.setOnClickListener {
            (requireActivity() as? MainActivity)?.notifyHomeFragment(1, null)
        }
        // The first view loads page 1 at once, just as a pull to refresh would.
        onRefresh()
    }

    override fun onRefresh() {
        loadPosts(1)
    }

    fun loadNextPage() {
        loadPosts(page + 1)
    }

    /**
     * Page 1 replaces the list. A page that comes back empty ends it: isLoading stays set, so
     * scrolling to the end asks for no more.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadPosts(page: Int) {
        val binding = binding ?: return
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            binding.swipeRefresh.isRefreshing = false
            adapter?.isLoading = false
            // Without network, a first page swaps the list for the try-again card, while a later
            // page keeps the list and only shows a toast.
            if (page == 1) showCard(binding.tryAgainLayout.root) else showMessage(getString(R.string.no_internet))
            return
        }
        val user = AppUtils.getUser()
        val params = HashMap<String, String>()
        // Missing user fields are sent as empty strings, so all three parameters are always
        // present.
        params["user_id"] = user?.uid ?: ""
        params["social_id"] = user?.socialId ?: ""
        params["page"] = page.toString()
        // The refresh spinner shows only for page 1; later pages load without it.
        binding.swipeRefresh.isRefreshing = page == 1
        viewLifecycleOwner.lifecycleScope.launch {
            val data = try {
                ApplicationClass.adSettingsApi?.api?.getPost(params)?.body()
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so leaving the view stops the coroutine instead of
                // counting as a failed load.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            binding.swipeRefresh.isRefreshing = false
            if (data == null) {
                adapter?.isLoading = false
                if (page == 1) showCard(binding.tryAgainLayout.root) else showMessage(getString(R.string.something_went_wrong))
                return@launch
            }
            val posts = data.posts ?: arrayListOf()
            // When page 3 succeeds, page becomes 3, and the next loadNextPage asks for 4.
            this@AllPostFragment.page = page
            if (page == 1) allPosts.clear()
            allPosts.addAll(posts)
            adapter?.isLoading = posts.isEmpty()
            adapter?.notifyDataSetChanged()
            // A list that is still empty after a reply shows the create card; otherwise every card
            // is hidden.
            showCard(if (allPosts.isEmpty()) binding.createLayout.root else null)
            // The index is the list size after this page. After two pages of ten posts plus one
            // ad, the size is 21, so the second ad goes at 21.
            if (posts.isNotEmpty()) loadAd(allPosts.size)
        }
    }

    // The ad goes where the page ended, unless a refresh has shortened the list meanwhile.
    private fun loadAd(index: Int) {
        AppUtils.loadNativeAd(requireContext(), NativeAdCallback { ad ->
            if (ad != null && isAdded && index <= allPosts.size) {
                allPosts.add(index, ad)
                adapter?.notifyItemInserted(index)
            }
        })
    }

    // One card (log in, create or try again) in place of the list, or none.
    private fun showCard(card: View?) {
        val binding = binding ?: return
        // The login card is hidden in every case, and noInternetContainer is shown exactly when a
        // card is passed.
        binding.loginLayout.root.visibility = View.GONE
        binding.createLayout.root.visibility = if (card == binding.createLayout.root) View.VISIBLE else View.GONE
        binding.tryAgainLayout.root.visibility = if (card == binding.tryAgainLayout.root) View.VISIBLE else View.GONE
        binding.noInternetContainer.visibility = if (card == null) View.GONE else View.VISIBLE
    }
}
