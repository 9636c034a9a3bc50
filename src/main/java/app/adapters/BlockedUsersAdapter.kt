/*
 * Shows a list of blocked users, each row inflated from item_blocked_user, wrapped in a
 * CircleAvatarBinding, and filled with the user's full name and profile image. Rows are read from
 * the blockedUsers list on every bind. A tap on a row's content layout reports the row's current
 * adapter position to the optional listener.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.CircleAvatarBinding
import app.download.AppUtils
import com.google.android.material.card.MaterialCardView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.BlockedUser
import de.hdodenhof.circleimageview.CircleImageView
import ui.profile.BlockedUsersListener

class BlockedUsersAdapter(private val context: Context, private var blockedUsers: List<BlockedUser>, listener: BlockedUsersListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the constructor's BlockedUsersListener under the app.callbacks.ItemClickListener type,
     * so only onItemClick is called on it; it may be null.
     */
    private val listener: app.callbacks.ItemClickListener?

    init {
        this.listener = listener
    }

    class BlockedUserViewHolder(val binding: CircleAvatarBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blocked_user, viewGroup, false)
        /**
         * The result is discarded: this lookup only checks that the card exists in the inflated
         * layout, and throws with its resource name if it does not.
         */
        ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewLogin)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cardViewLogin))
        val frameLayout = ViewBindings.findChildViewById<CircleImageView>(view, R.id.imageViewProfile)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewProfile))
        val signIn = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearUnblock)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.linearUnblock))
        val signInText = ViewBindings.findChildViewById<TextView>(view, R.id.textViewUsername)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textViewUsername))

        /**
         * The cast requires item_blocked_user's root view to be a RelativeLayout; any other root
         * throws ClassCastException.
         */
        return BlockedUserViewHolder(CircleAvatarBinding(view as RelativeLayout, frameLayout, signIn, signInText))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder: BlockedUserViewHolder = holder as BlockedUserViewHolder
        val users: List<BlockedUser> = blockedUsers
        val binding: CircleAvatarBinding = viewHolder.binding

        // Uses bindingAdapterPosition instead of the position argument for both the name and the
        // image lookup, so both read the same list entry.
        binding.nameView.text = users[viewHolder.bindingAdapterPosition].fullName
        binding.avatar.setBorderWidth(1)
        // The same profile drawable is passed for both trailing arguments of loadImageInto.
        AppUtils.loadImageInto(context, users[viewHolder.bindingAdapterPosition].user_image, binding.avatar,
            R.drawable.ic_profile_image, R.drawable.ic_profile_image)

        // The position is read at click time; a null listener makes the click do nothing.
        binding.contentLayout.setOnClickListener { listener?.onItemClick(viewHolder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int {
        return blockedUsers.size
    }

}
