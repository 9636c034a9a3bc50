package app.adapters

import android.view.View
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel

/**
 * In the popup of the user's own post: (model, adapter) shares the post image, (adapter, model)
 * offers to open the post's app link ("Try it").
 */
class MyPostUserClickListener : View.OnClickListener {

    private val share: Boolean
    private val model: MyPostModel
    private val adapter: MyPostAdapter

    constructor(model: MyPostModel, adapter: MyPostAdapter) {
        this.share = true
        this.model = model; this.adapter = adapter
    }

    constructor(adapter: MyPostAdapter, model: MyPostModel) {
        this.share = false
        this.adapter = adapter; this.model = model
    }

    override fun onClick(view: View?) {
        val context = adapter.context
        if (share) {
            PostActionClickListener(model, context, adapter, 2).onClick(view)
        } else {
            AppUtils.showConfirmDialog(
                context,
                message = context.getString(R.string.message_try_it, context.getString(R.string.app_name)),
                callback = OpenPostUrlCallback(context, model)
            )
        }
    }
}
