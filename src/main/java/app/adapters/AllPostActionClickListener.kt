/*
 * Handles two kinds of tap on an AllPostAdapter row, and the constructor used decides which. The
 * context-first constructor sets action 0, which opens the more-options menu. The model-first
 * constructor sets action 1, which toggles the like. Both paths first call AppUtils.getUser. When
 * there is no user they show a login-required toast and, if the context is a MainActivity, open
 * its login dialog.
 */
package app.adapters

import android.content.Context
import android.view.View

import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity

import app.download.AppUtils

class AllPostActionClickListener : View.OnClickListener {

    val action: Int
    val context: Context
    val adapter: AllPostAdapter
    val model: AllPostModel
    val holder: AllPostAdapter.AllPostViewHolder
    constructor(
        context: Context, adapter: AllPostAdapter, holder: AllPostAdapter.AllPostViewHolder,
        model: AllPostModel
    ) {
        // Argument order alone picks the behaviour: context first gives action 0. Swapping the
        // arguments at a call site silently switches between the menu and the like toggle.
        this.action = 0
        this.context = context; this.adapter = adapter; this.holder = holder; this.model = model

    }
    constructor(
        model: AllPostModel, holder: AllPostAdapter.AllPostViewHolder, adapter: AllPostAdapter,
        context: Context
    ) {
        this.action = 1
        this.model = model; this.holder = holder; this.adapter = adapter; this.context = context

    }
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val context = context
                val adapter = adapter
                val model = model
                val user = AppUtils.getUser()
                if (user == null) {
                    AppUtils.showToast(context, context.getString(R.string.please_login_first))
                    if (context is MainActivity) {
                        context.showLoginDialog()
                    }
                } else {
                    // Anchors the menu to the row's more button and passes the logged-in user with
                    // the model. The trailing argument is null.
                    adapter.showMoreMenu(context, holder.binding.imageViewMore, user, model,null)
                }
            }
            else -> {
                val adapter = adapter
                val context = context
                if (AppUtils.getUser() != null) {
                    val model = model
                    val liked = model.liked
                    // The icon changes before toggleLike runs and is chosen from the pre-toggle
                    // value: liked null or non-zero shows ic_like_heart, and liked 0 shows
                    // ic_like.
                    holder.binding.imageViewLike.setImageResource(if (liked == null || liked != 0) R.drawable.ic_like_heart else R.drawable.ic_like)
                    // The row position is read at click time, so it reflects any moves that
                    // happened after binding.
                    AllPostAdapter.toggleLike(adapter, model, holder.binding, holder.bindingAdapterPosition)
                } else {
                    AppUtils.showToast(context, context.getString(R.string.please_login_first))
                    if (context is MainActivity) {
                        context.showLoginDialog()
                    }
                }
            }
        }
    }

}
