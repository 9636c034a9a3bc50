/*
 * Drives infinite scrolling for AllPostAdapter. On each scroll it writes the total item count and
 * last visible position into the adapter, using the linear or staggered layout manager as the
 * adapter's isLinearLayout flag selects. It then fires the adapter's loadMoreCallback once the
 * last item is visible and sets isLoading, so later scrolls do not fire it again while that flag
 * stays true.
 */
package app.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class PostPaginationScrollListener(
    val adapter: AllPostAdapter
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (adapter.isLinearLayout) {
            adapter.linearLayoutManager?.apply {
                adapter.totalItemCount = itemCount
                adapter.lastVisibleItem =
                    (adapter.linearLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        } else {
            adapter.staggeredLayoutManager?.apply {
                adapter.totalItemCount = itemCount
                val lastVisibleItemPositions =
                    (adapter.staggeredLayoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(
                        null
                    )
                // Highest last visible position across all spans
                var maxPosition = 0
                // The first span seeds the maximum, so a single span reporting -1 keeps -1. For
                // spans [17, 19] the result is 19.
                for (index in lastVisibleItemPositions.indices) {
                    if (index == 0) {
                        maxPosition = lastVisibleItemPositions[index]
                    } else if (lastVisibleItemPositions[index] > maxPosition) {
                        maxPosition = lastVisibleItemPositions[index]
                    }
                }
                adapter.lastVisibleItem = maxPosition
            }
        }
        // The last item is on screen when total <= last + 1. For example, 20 items with last
        // visible 19 gives 20 <= 20, which triggers a load.
        if (!adapter.isLoading && adapter.totalItemCount <= adapter.lastVisibleItem + 1) {
            // Skips an empty list, and a last visible position of -1 that means no item is laid
            // out. Together these prevent a load before any content shows.
            if (adapter.totalItemCount != 0 && adapter.lastVisibleItem != -1) {
                adapter.loadMoreCallback?.onComplete()
                adapter.isLoading = true
            }
        }
    }
}
