/*
 * Inflates the shared post-list layout, looks up its required child views in a fixed order and
 * passes them to a constructor supplied by the caller. This gives each feed page its own binding
 * type from one layout.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.binding.CreateCardBinding
import app.binding.LoginCardBinding
import app.binding.TryAgainBinding
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * Inflates fragment_post_list, the layout of both feed pages, and hands its views to the page's
 * binding constructor. A missing view throws NullPointerException naming it.
 */
fun <T> inflatePostList(
    inflater: LayoutInflater, container: ViewGroup?,
    bind: (FrameLayout, LoginCardBinding, CreateCardBinding, TryAgainBinding, LinearLayout, RecyclerView, SwipeRefreshLayout) -> T
): T {
    // The view is not attached to the container; the fragment adds the returned root itself.
    val view = inflater.inflate(R.layout.fragment_post_list, container, false)
    // Always holds the id being looked up next, so the exception names the first view that was not
    // found.
    var missingId = R.id.createLayout
    // A missing view leaves this block through return@run and reaches the throw; if every view is
    // found, the return inside ends the function.
    run {
        val createLayout = ViewBindings.findChildViewById<View>(view, R.id.createLayout) ?: return@run
        missingId = R.id.loginLayout
        val loginLayout = ViewBindings.findChildViewById<View>(view, R.id.loginLayout) ?: return@run
        missingId = R.id.noInternetContainer
        val noInternetContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.noInternetContainer) ?: return@run
        missingId = R.id.recyclerView
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView) ?: return@run
        missingId = R.id.swipeRefresh
        val swipeRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipeRefresh) ?: return@run
        missingId = R.id.tryAgainLayout
        val tryAgainLayout = ViewBindings.findChildViewById<View>(view, R.id.tryAgainLayout) ?: return@run
        // The arguments go in the constructor's order, login before create, not in the order of
        // lookup.
        return bind(
            view as FrameLayout, LoginCardBinding.bind(loginLayout), CreateCardBinding.bind(createLayout),
            TryAgainBinding.bind(tryAgainLayout), noInternetContainer, recyclerView, swipeRefresh
        )
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
}
