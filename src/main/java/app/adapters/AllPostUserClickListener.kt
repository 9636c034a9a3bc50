package app.adapters

import android.view.View
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel

/**
 * In the popup of a post of the feed: (model, adapter) shares the post image, (adapter, model)
 * offers to open the post's app link ("Try it").
 */
class AllPostUserClickListener : View.OnClickListener {

    private val share: Boolean
    private val model: AllPostModel
    private val adapter: AllPostAdapter

    constructor(model: AllPostModel, adapter: AllPostAdapter) {
        this.share = true
        this.model = model; this.adapter = adapter
    }

    constructor(adapter: AllPostAdapter, model: AllPostModel) {
        this.share = false
        this.adapter = adapter; this.model = model
    }

    override fun onClick(view: View?) {
        val context = adapter.context
        if (share) {
            PostActionClickListener(model, context, adapter, 4).onClick(view)
        } else {
            AppUtils.showConfirmDialog(
                context,
                message = context.getString(R.string.message_try_it, context.getString(R.string.app_name)),
                callback = OpenUrlCallback(context, model)
            )
        }
    }
}
