/*
 * Shows a list of the user's posts in the layout chosen at construction, filling rows and tiles
 * with the feed's bindPostRow and bindPostTile, which accept these models too. Buttons hand their
 * work to listener classes; likes leave through likeCallback with the row's position and post id,
 * and deletes through the companion callback shared by every instance.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PostItemBinding
import app.binding.StaggeredPostItemBinding
import app.callbacks.IndexedStringCallback
import app.callbacks.TripleStringCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.models.MyPostModel

/**
 * The signed-in user's posts, as full rows with a delete button (linear) or as a two-column grid
 * whose tap opens the post in a popup (staggered).
 */
class MyPostAdapter(val context: Context, var posts: ArrayList<MyPostModel>, val isLinearLayout: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var likeCallback: IndexedStringCallback? = null

    class MyPostViewHolder(val binding: PostItemBinding) : RecyclerView.ViewHolder(binding.root)

    class MyPostDetailViewHolder(val binding: StaggeredPostItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        /**
         * The type depends on the layout flag only, never on the item: 0 for rows, 1 for tiles.
         */
        return if (isLinearLayout) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) MyPostViewHolder(PostItemBinding.inflate(inflater, parent))
        else MyPostDetailViewHolder(StaggeredPostItemBinding.inflate(inflater, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = posts[position]
        if (holder is MyPostViewHolder) {
            val binding = holder.binding
            bindPostRow(context, binding, model)
            binding.imageViewDelete.visibility = View.VISIBLE
            // Own posts get delete instead of the report menu.
            binding.imageViewMore.visibility = View.GONE
            binding.textViewTryIt.visibility =
                if (model.imageAppUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.imageViewDelete.setOnClickListener(PostActionClickListener(context, model, holder))
            binding.imageViewShare.setOnClickListener(PostActionClickListener(model, context, this, 2))
            binding.textViewTryIt.setOnClickListener(MyPostUserClickListener(this, model))
            // The heart of the new state plays; the request's answer redraws the row.
            binding.imageViewLike.setOnClickListener {
                AppUtils.startPulseAnimation(
                    context,
                    if (model.liked == 0) binding.imageViewLikeAnim else binding.imageViewUnLikeAnim
                )
                // The position is read at tap time, so it follows moves since binding; it is -1 if
                // the row is no longer in the adapter.
                likeCallback?.onIndexedValue(holder.bindingAdapterPosition, model.postId)
            }
        } else if (holder is MyPostDetailViewHolder) {
            val binding = holder.binding
            bindPostTile(context, binding, model)
            // Tile taps use code 3, where the feed passes 5.
            binding.root.setOnClickListener(PostActionClickListener(this, model, holder, 3))
        }
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    /**
     * Being in the companion, callback is one static slot for all instances, and setting it again
     * replaces the previous one; PostDialogClickListener calls it once deletion is confirmed.
     */
    companion object {
        /**
         * Deletes a post: post id, user id and social id. Set by the "My post" page.
         */
        @JvmField
        var callback: TripleStringCallback? = null
    }
}
