package ui.profile

import app.callbacks.BooleanCallback
import app.callbacks.ItemClickListener
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * A tap on "Unblock" asks first; confirmed, the user's posts show in the feed again.
 */
class BlockedUsersListener(private val fragment: BlockedUserFragment) : ItemClickListener {

    override fun onItemClick(position: Int) {
        val blockedUser = fragment.blockedUsers.getOrNull(position) ?: return
        AppUtils.showConfirmDialog(
            fragment.requireContext(),
            message = fragment.getString(R.string.message_unblock, blockedUser.fullName),
            callback = BooleanCallback { unblock -> if (unblock) fragment.unblockUser(blockedUser) }
        )
    }
}
