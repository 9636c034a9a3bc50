/*
 * Shows the current user's profile header and a two-column staggered grid of picture files from
 * the app's pictures directory, with a dialog for each picture. onCreateView builds a
 * ProfileBinding from the looked-up views, and onViewCreated subscribes to two activity-scoped
 * view models. Each emission from either model calls refreshUserState, which redraws the header,
 * rescans the gallery through loadGallery and, for a user with a social id and a network
 * connection, launches ProfileUploadCoroutine. selectedImage and pendingUpload hold a picture
 * chosen while logged out until a later progress emission hands it to MainActivity. binding must
 * be set before any other method runs, because they all dereference it with !!.
 */
package ui.profile

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBindings
import app.adapters.GalleryAdapter
import app.binding.ProfileBinding
import app.callback.BaseFragment
import app.callbacks.BooleanCallback
import app.callbacks.ProgressCallback
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import de.hdodenhof.circleimageview.CircleImageView
import app.download.AppUtils
import app.download.DialogButtonListener
import app.download.FileNumberComparator
import app.viewmodel.LoadingViewModel
import app.viewmodel.ProgressViewModel
import java.util.Arrays
import java.util.ConcurrentModificationException
import java.util.HashMap
import kotlinx.coroutines.launch

class ProfileFragment : BaseFragment() {

    /**
     * Set once in onCreateView and read with !! everywhere else, so nothing may touch it before
     * the view exists.
     */
    var binding: ProfileBinding? = null
    /**
     * Created on the first non-empty gallery load and then reused; later loads only swap its
     * images list, and the adapter outlives a recreated view.
     */
    var adapter: GalleryAdapter? = null
    /**
     * Path picked for upload while no user was logged in; cleared once it has been passed to
     * MainActivity.
     */
    private var selectedImage: String? = null
    /**
     * Set by onProgress when there is no user, and cleared only by a true progress emission that
     * finds selectedImage non-empty.
     */
    private var pendingUpload = false

    /**
     * Both models are scoped to the activity, so values set elsewhere in that activity reach the
     * observers here.
     */
    private val userViewModel: ProgressViewModel by activityViewModels()
    private val galleryViewModel: LoadingViewModel by activityViewModels()

    /**
     * Ordered picture paths that the adapter callbacks index by position, so it must stay in step
     * with what the adapter shows.
     */
    private var galleryImages = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // Look up every required view; the id of the first missing one is reported below
        var missingId = R.id.imageViewNoImage
        // Each null lookup leaves this block early, and the code after it turns that into an
        // exception. linearCounts and linearTop are only checked for presence and are not stored
        // in the binding.
        run {
            val imageViewNoImage = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewNoImage) ?: return@run
            missingId = R.id.imageViewProfile
            val imageViewProfile = ViewBindings.findChildViewById<CircleImageView>(view, R.id.imageViewProfile) ?: return@run
            missingId = R.id.linearCounts
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearCounts) ?: return@run
            missingId = R.id.linearLoginButton
            val linearLoginButton = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearLoginButton) ?: return@run
            missingId = R.id.linearNoDataFound
            val linearNoDataFound = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearNoDataFound) ?: return@run
            missingId = R.id.linearTop
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearTop) ?: return@run
            missingId = R.id.recyclerView
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView) ?: return@run
            missingId = R.id.textViewLikes
            val textViewLikes = ViewBindings.findChildViewById<TextView>(view, R.id.textViewLikes) ?: return@run
            missingId = R.id.textViewLogin
            val textViewLogin = ViewBindings.findChildViewById<TextView>(view, R.id.textViewLogin) ?: return@run
            missingId = R.id.textViewName
            val textViewName = ViewBindings.findChildViewById<TextView>(view, R.id.textViewName) ?: return@run
            missingId = R.id.textViewPhotos
            val textViewPhotos = ViewBindings.findChildViewById<TextView>(view, R.id.textViewPhotos) ?: return@run
            missingId = R.id.textViewUploads
            val textViewUploads = ViewBindings.findChildViewById<TextView>(view, R.id.textViewUploads) ?: return@run
            missingId = R.id.view
            val childView = ViewBindings.findChildViewById<View>(view, R.id.view) ?: return@run
            binding = ProfileBinding(
                view as ConstraintLayout,
                imageViewNoImage,
                imageViewProfile,
                linearLoginButton,
                linearNoDataFound,
                recyclerView,
                textViewLikes,
                textViewLogin,
                textViewName,
                textViewPhotos,
                textViewUploads,
                childView
            )
            // Returning here leaves onCreateView itself, so the throw below runs only when a
            // lookup failed.
            return binding!!.root
        }
        // For example, if recyclerView is absent, missingId still equals R.id.recyclerView, and
        // the message carries that id's full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.logFirebaseEvent("ProfilePage")

        // Starts the animation on the empty-gallery image, using binding created in onCreateView.
        AppUtils.playAnimatedDrawable(
            requireActivity(),
            binding?.imageViewNoImage!!,
            R.drawable.anim_no_image_found
        )

        // Every progress emission redraws the header and gallery. Only a true value, with an
        // upload pending and a path stored, forwards the path, and then only if a user now exists.
        // Both flags are cleared even without a user, so each pending upload is attempted once.
        userViewModel.progress.observe(this.viewLifecycleOwner) {
            refreshUserState()
            if (pendingUpload) {
                if (it) {
                    if (!selectedImage.isNullOrEmpty()) {
                        if (AppUtils.getUser() != null) {
                            (requireActivity() as? MainActivity)?.setImagePath(selectedImage)
                        }
                        // These are reset inside the non-empty check, so a true emission with no
                        // stored path leaves pendingUpload set.
                        selectedImage = null
                        pendingUpload = false
                    }
                }
            }
        }

        // Any value from loading, true or false, closes the activity's image dialog and redraws
        // the page.
        galleryViewModel.loading.observe(this.viewLifecycleOwner) {
            (requireActivity() as? MainActivity)?.imageDialog?.dismiss()
            refreshUserState()
        }

        // Draws the page once straight away, before either model emits.
        refreshUserState()

        binding!!.linearLoginButton.setOnClickListener(ProfileClickListener(this, 0))
    }

    /**
     * Rescans the pictures directory, writes the photo count, then shows either the empty
     * placeholder or the grid. Any exception is printed, and the views stay as they were when it
     * was thrown.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun loadGallery() {
        try {
            // Null entries are dropped first, so the count below covers only real paths.
            galleryImages = ArrayList(AppUtils.listImageFiles(AppUtils.getAppPicturesDir(requireActivity())).filterNotNull())
            binding!!.textViewPhotos.text = AppUtils.formatCount(galleryImages.size.toLong())
            if (galleryImages.isEmpty()) {
                // With no pictures, the placeholder gets the code-1 click action and the grid is
                // hidden. The existing adapter is not updated on this path.
                binding!!.linearNoDataFound.setOnClickListener(ProfileClickListener(this, 1))
                binding!!.recyclerView.visibility = View.GONE
                binding!!.linearNoDataFound.visibility = View.VISIBLE
                return
            }
            var eventsArray: Array<String>? = null
            try {
                // The list is copied to an array so Arrays.sort can order it with
                // FileNumberComparator.
                eventsArray = galleryImages.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            galleryImages = if (!eventsArray.isNullOrEmpty()) {
                try {
                    // If the sort throws ConcurrentModificationException, the array is still used
                    // in whatever order it holds.
                    Arrays.sort(eventsArray, FileNumberComparator())
                } catch (e: ConcurrentModificationException) {
                    e.printStackTrace()
                }
                ArrayList(eventsArray.toList())
            } else {
                ArrayList()
            }
            // This is reached only when the array copy failed, since the empty-list case returned
            // earlier. The visibilities then stay as they were.
            if (galleryImages.isEmpty()) {
                return
            }
            binding!!.recyclerView.visibility = View.VISIBLE
            binding!!.linearNoDataFound.visibility = View.GONE

            // On the first non-empty load the adapter is built with two callbacks. Later loads
            // take the else branch.
            if (adapter == null) {
                adapter = GalleryAdapter(
                    requireActivity(), galleryImages, @SuppressLint("NotifyDataSetChanged")
                    object : ProgressCallback {
                        // Opens a preview dialog for the tapped position. A position at or past
                        // the list size means the list has shrunk since binding, so the adapter is
                        // refreshed instead.
                        override fun onIndexSelected(position: Int) {
                            if (isAdded) {
                                if (position >= 0) {
                                    if (galleryImages.isNullOrEmpty()) {
                                        AppUtils.showToast(
                                            requireActivity(),
                                            getString(R.string.something_went_wrong)
                                        )
                                        return
                                    }
                                    if (position >= galleryImages!!.size) {
                                        adapter?.notifyDataSetChanged()
                                        return
                                    }

                                    // A new dialog is built on each tap, with no title bar and a
                                    // transparent window background.
                                    val customDialog = Dialog(requireActivity())
                                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    customDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                    customDialog.setContentView(R.layout.dialog_gallery_image_view)
                                    val img_image =
                                        customDialog.findViewById<ImageView>(R.id.imageView1)

                                    // Decode failures and OutOfMemoryError are caught and printed,
                                    // so the dialog still opens, just without an image.
                                    try {
                                        img_image.setImageBitmap(
                                            BitmapFactory.decodeFile(
                                                galleryImages[position]
                                            )
                                        )
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    } catch (e: OutOfMemoryError) {
                                        e.printStackTrace()
                                    }
                                    if (!customDialog.isShowing) {
                                        // Wrapping the transparent background in a 50-pixel inset
                                        // on every side, together with the MATCH_PARENT width set
                                        // below, leaves a margin around the dialog content.
                                        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                                        val insetDrawable: InsetDrawable = InsetDrawable(
                                            colorDrawable, 50
                                        )
                                        customDialog.window!!.setBackgroundDrawable(
                                            insetDrawable
                                        )
                                        customDialog.show()
                                    }
                                    // The window size is set after show, with full width and
                                    // height fitted to the content.
                                    customDialog.window!!.setLayout(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    customDialog.findViewById<View>(R.id.imageViewClose)
                                        .setOnClickListener(
                                            DialogButtonListener(customDialog, null, 1)
                                        )
                                    val imgShare =
                                        customDialog.findViewById<ImageView>(R.id.img_share)
                                    val imgUpload =
                                        customDialog.findViewById<ImageView>(R.id.iv_upload)
                                    // Code 2 marks the share button, which shares the image at
                                    // position. The login button uses 0 and the empty-gallery area
                                    // uses 1.
                                    imgShare.setOnClickListener(ProfileClickListener(this@ProfileFragment, 2, position))
                                    // Upload and delete both go through ImageActionListener with
                                    // this position and the dialog, told apart by codes 0 and 1.
                                    imgUpload.setOnClickListener(
                                        ImageActionListener(
                                            this@ProfileFragment,
                                            position,
                                            customDialog,
                                            0
                                        )
                                    )
                                    customDialog.findViewById<View>(R.id.img_delete)
                                        .setOnClickListener(
                                            ImageActionListener(
                                                this@ProfileFragment,
                                                position,
                                                customDialog,
                                                1
                                            )
                                        )
                                }
                            }
                        }

                        // Starts an upload of the picture at position. With a user logged in, it
                        // goes straight to MainActivity. Otherwise the path is kept, pendingUpload
                        // is set and the login dialog is shown, and the progress observer finishes
                        // the upload later. An out-of-range position throws inside this try and
                        // ends in the toast.
                        override fun onProgress(position: Int) {
                            try {
                                selectedImage = galleryImages[position]
                                if (AppUtils.getUser() != null) {
                                    (requireActivity() as? MainActivity)?.setImagePath(
                                        selectedImage
                                    )
                                } else {
                                    pendingUpload = true
                                    (requireActivity() as? MainActivity)?.showLoginDialog()
                                }
                            } catch (e: Exception) {
                                try {
                                    e.printStackTrace()
                                    AppUtils.showToast(
                                        requireActivity(),
                                        getString(R.string.something_went_wrong)
                                    )
                                } catch (e2: ConcurrentModificationException) {
                                    e2.printStackTrace()
                                }
                            }
                        }
                    })
                binding!!.recyclerView.visibility = View.VISIBLE
                // Two vertical staggered columns.
                binding!!.recyclerView.layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                binding!!.recyclerView.adapter = adapter
            } else {
                // Reuses the adapter with the fresh list. After the view is recreated, the new
                // RecyclerView has no adapter yet, so the existing one is attached here.
                adapter?.images = galleryImages
                adapter?.notifyDataSetChanged()
                if (binding!!.recyclerView.adapter == null) {
                    binding!!.recyclerView.layoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    binding!!.recyclerView.adapter = adapter
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws the header for the current login state, reloads the gallery, resets the counters
     * and, when possible, starts the profile request.
     */
    fun refreshUserState() {
        val user = AppUtils.getUser()
        val defaultProfileImage = R.drawable.ic_profile_image

        if (user != null) {
            // Logged-in style: bordered button, logout label in black, the user's name, and a
            // 1-pixel image border. The default drawable is passed for both fallback arguments of
            // the remote image load.
            binding!!.linearLoginButton.background = ContextCompat.getDrawable(requireActivity(), R.drawable.rounded_login_border)
            binding!!.textViewLogin.text = getString(R.string.logout)
            binding!!.textViewLogin.setTextColor(ContextCompat.getColor(requireActivity(), com.callavex.cropper.R.color.black))

            binding!!.textViewName.text = user.fullName
            binding!!.imageViewProfile.borderWidth = 1

            AppUtils.loadImageInto(
                requireContext(),
                user.userImage,
                binding!!.imageViewProfile,
                defaultProfileImage,
                defaultProfileImage
            )

        } else {
            // Not logged in
            binding!!.linearLoginButton.background = ContextCompat.getDrawable(requireActivity(), R.drawable.rounded_login)
            // Logged-out style: login label in white, the placeholder name and the default profile
            // image.
            binding!!.textViewLogin.text = getString(R.string.login)
            binding!!.textViewLogin.setTextColor(ContextCompat.getColor(requireActivity(), com.callavex.cropper.R.color.white))

            binding!!.textViewName.text = getString(R.string.profile_username)
            binding!!.imageViewProfile.setImageResource(R.drawable.ic_profile_image)
        }

        // Every refresh, and so every view-model emission, rescans the pictures directory.
        loadGallery()

        // Both counters show "0" whenever no request is started, and until something else sets
        // them.
        binding!!.textViewUploads.text = "0"
        binding!!.textViewLikes.text = "0"

        val user1 = AppUtils.getUser()

        // The request needs a logged-in user with a non-empty socialId.
        if (user1 != null && !user1.socialId.isNullOrEmpty()) {

            if (!AppUtils.isNetworkAvailable(requireActivity())) {

                // Without a network, only a message is shown, and the counters stay at "0".
                showMessage(getString(R.string.no_internet))

            } else {
                val params = HashMap<String, String>()
                // The request is keyed by uid; uid!! throws if a user with a social id has no uid.
                params["user_id"] = user1.uid!!

                // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
                // destroyed.
                lifecycleScope.launch {
                    ProfileUploadCoroutine(params, this@ProfileFragment)
                }
            }
        }
    }

    /**
     * Writes false to progress and then redraws. If the progress observer is active, it also runs
     * refreshUserState, so the page can redraw twice. A false value never completes a pending
     * upload.
     */
    class LogoutListener(private val fragment: ProfileFragment) : BooleanCallback {
        override fun onToggled(viewModeEnabled: Boolean) {
            fragment.userViewModel.progress.value = false
            fragment.refreshUserState()
        }
    }

    companion object {
        const val defaultIndex = 0
    }

}
