/*
 * onCreateView inflates the layout and binds three required views, and onViewCreated wires the
 * back button and the list and then calls loadBlockedUsers. That method asks the server for the
 * list and fills a BlockedUsersAdapter with blockedUsers. That adapter gets a
 * BlockedUsersListener, which reads blockedUsers by position, so the list must be replaced before
 * it is set. unblockUser sends the unblock request and, on success, calls loadBlockedUsers again
 * to rebuild the list.
 */
package ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapters.BlockedUsersAdapter
import app.binding.HomeListBinding
import app.callback.BaseFragment
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.BlockedUser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The users the signed-in user blocked (getBlockedUsers.php), each with "Unblock"
 * (removeFromBlock.php). Opened from the settings sheet; back returns to the profile.
 */
class BlockedUserFragment : BaseFragment() {

    var binding: HomeListBinding? = null
    var blockedUsers = ArrayList<BlockedUser>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_blocked_users, container, false)
        // missingId follows each lookup, so when a view is absent the exception names the first ID
        // that was not found.
        var missingId = R.id.imageViewBack
        run {
            val imageViewBack = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewBack) ?: return@run
            missingId = R.id.linearNoDataFound
            val linearNoDataFound = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearNoDataFound) ?: return@run
            missingId = R.id.recyclerView
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView) ?: return@run
            // The root of the layout must be a ConstraintLayout, or this cast throws.
            binding = HomeListBinding(view as ConstraintLayout, imageViewBack, linearNoDataFound, recyclerView)
            return binding!!.root
        }
        // This line is reached only when one of the three lookups returns null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.image.setOnClickListener { findNavController().popBackStack() }
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        loadBlockedUsers()
    }

    fun loadBlockedUsers() {
        // With no signed-in user, nothing is requested and the list stays as it was.
        val user = AppUtils.getUser() ?: return
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            showMessage(getString(R.string.no_internet))
            return
        }
        val params = HashMap<String, String>()
        params["user_id"] = user.uid
        showProgress()
        // The coroutine runs in the view's lifecycle scope, so it stops with the view, before
        // binding is touched.
        viewLifecycleOwner.lifecycleScope.launch {
            val data = try {
                ApplicationClass.adSettingsApi?.api?.getBlockedUsers(params)?.body()
            } catch (e: CancellationException) {
                // Cancellation is thrown again so that the coroutine ends, rather than being shown
                // as a failed request.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            hideProgress()
            // A null body, a thrown error or a false response code all end in one message, with a
            // default text when the server gives none.
            if (data == null || !AppUtils.isTrueFlag(data.responseCode)) {
                showMessage(AppUtils.getOrDefaultMessage(requireActivity(), data?.responseMsg))
                return@launch
            }
            // A missing list becomes an empty one, which shows the no-data view below.
            blockedUsers = data.blockedUsers ?: ArrayList()
            val binding = binding!!
            binding.recyclerView.adapter = BlockedUsersAdapter(requireActivity(), blockedUsers, BlockedUsersListener(this@BlockedUserFragment))
            binding.container.visibility = if (blockedUsers.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun unblockUser(blockedUser: BlockedUser) {
        val user = AppUtils.getUser() ?: return
        val params = HashMap<String, String>()
        params["user_id"] = user.uid
        // A blocked user with no id is sent with an empty string in its place.
        params["blocked_user_id"] = blockedUser.id ?: ""
        showProgress()
        // This coroutine runs in the fragment's lifecycle scope, not the view's.
        lifecycleScope.launch {
            val response = try {
                ApplicationClass.adSettingsApi?.api?.removeFromBlock(params)?.body()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            hideProgress()
            showMessage(AppUtils.getOrDefaultMessage(requireActivity(), response?.responseMsg))
            // Only a successful unblock reloads the list, and the message is shown in every case.
            if (response != null && AppUtils.isTrueFlag(response.responseCode)) loadBlockedUsers()
        }
    }
}
