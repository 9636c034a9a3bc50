/*
 * Hosts a home screen with a title bar, a bottom bar of three tabs (selection, feed, profile) and
 * a frame into which the chosen tab's child fragment is swapped. `onCreateView` builds the binding
 * by hand, and every later method reads it with `!!`, so they all depend on `onCreateView` having
 * run first. `onViewCreated` picks the first tab from the "from" argument and wires the tab
 * buttons. It also watches two activity-scoped view models and a saved-state "from" value, any of
 * which can switch tabs again through `showTab`. `showTab` records the tab in `tabMode`, restyles
 * the bar and commits the new child fragment into `frameLayout`.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.home

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.binding.FragmentHomeBinding
import app.callbacks.SingleStringCallback
import com.google.android.material.card.MaterialCardView
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import app.download.AppUtils
import app.feed.FromArgumentObserver
import app.feed.HomeClickListener
import app.feed.PostFragment
import app.feed.SelectionFragment
import ui.profile.ProfileFragment
import app.viewmodel.LoadingViewModel
import app.viewmodel.ProgressViewModel
import java.lang.ref.WeakReference

class HomeFragment : Fragment() {

    /**
     * Counts down once for 1000 ms with a single 1000 ms interval, so `onTick` has nothing to do.
     * When it finishes it re-enables the change-view button on the fragment it was given, which
     * needs that fragment's binding to still be set.
     */
    class EnableDelayTimer(private val homeFragment: HomeFragment) :
        CountDownTimer(1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            homeFragment.binding!!.imageViewChangeView.isEnabled = true
        }
    }

    /**
     * Assigned only at the end of `onCreateView` once every required child is found; read with
     * `!!` everywhere else, so it must not be touched before the view exists.
     */
    var binding: FragmentHomeBinding? = null
    /**
     * Holds the tab number last passed to `showTab`, set even for numbers other than 1 and 2. The
     * progress observer compares it with 3.
     */
    var tabMode: Int = 0


    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false)
        // Id of the first required child that is missing, reported in the exception below
        var missingId = R.id.cardViewBottom
        run {
            // `cardViewBottom` and `linearBottom` are only checked for presence; they are not
            // passed into the binding.
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewBottom) ?: return@run
            missingId = R.id.frameLayout
            val frameLayout =
                ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameLayout) ?: return@run
            missingId = R.id.imageViewChangeView
            val imageViewChangeView =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewChangeView) ?: return@run
            missingId = R.id.imageViewFeed
            val imageViewFeed =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewFeed) ?: return@run
            missingId = R.id.imageViewProfile
            val imageViewProfile =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewProfile) ?: return@run
            missingId = R.id.imageViewSelection
            val imageViewSelection =
                ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewSelection) ?: return@run
            missingId = R.id.linearBottom
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearBottom) ?: return@run
            missingId = R.id.textViewFeed
            val textViewFeed =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewFeed) ?: return@run
            missingId = R.id.textViewProfile
            val textViewProfile =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewProfile) ?: return@run
            missingId = R.id.textViewSelection
            val textViewSelection =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewSelection) ?: return@run
            missingId = R.id.textViewTitle
            val textViewTitle =
                ViewBindings.findChildViewById<TextView>(view, R.id.textViewTitle) ?: return@run
            missingId = R.id.view
            val dividerView = ViewBindings.findChildViewById<View>(view, R.id.view) ?: return@run
            val root = view as ConstraintLayout
            binding = FragmentHomeBinding(
                root,
                frameLayout,
                imageViewChangeView,
                imageViewFeed,
                imageViewProfile,
                imageViewSelection,
                textViewFeed,
                textViewProfile,
                textViewSelection,
                textViewTitle,
                dividerView
            )
            return root
        }
        // Reached only when some `return@run` fired, because a full set of views returns `root`
        // from inside `run`.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    companion object {
        const val DEFAULT_TAB = 0

        /**
         * Navigates using `homeFragment`'s nav controller only. It moves to the initial screen
         * only while the current destination is this fragment's class, so a call arriving after
         * the user has already left home does nothing. That matters because the action id belongs
         * to the home destination.
         */
        fun navigateToInitial(fragment: HomeFragment, homeFragment: HomeFragment, bundle: Bundle?) {
            homeFragment.apply {
                val findNavController = this.findNavController()
                val currentDestination: NavDestination =
                    findNavController.currentDestination ?: return
                // Destinations that are neither fragment nor dialog destinations give null here,
                // and the method then returns without navigating.
                val name: String =
                    if (currentDestination is FragmentNavigator.Destination) {
                        currentDestination.className
                    } else {
                        if (currentDestination is DialogFragmentNavigator.Destination) {
                            currentDestination.className
                        } else {
                            null
                        }
                    } ?: return
                if (name != HomeFragment::class.java.name) return
                findNavController.navigate(R.id.action_homeFragment_to_initialFragment, bundle)
            }
        }
    }


    private val homeViewModel: ProgressViewModel by activityViewModels()

    var currentFragment: Fragment? = null

    private val uploadViewModel: LoadingViewModel by activityViewModels()


    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        AppUtils.logFirebaseEvent("HomePage")
        // Acts only while the profile tab (`tabMode` 3) is showing. For example, a progress update
        // after `AppUtils.getUser()` becomes non-null shows and enables the change-view button; a
        // null user hides it with `GONE`.
        this.homeViewModel.progress.observe(viewLifecycleOwner) {
            val user = AppUtils.getUser()
            if (this.tabMode == 3) {
                if (user != null) {
                    binding!!.imageViewChangeView.isEnabled = true
                    binding!!.imageViewChangeView.visibility = View.VISIBLE
                } else {
                    binding!!.imageViewChangeView.visibility = View.GONE
                }
            }

        }
        this.uploadViewModel.loading.observe(viewLifecycleOwner) {
            val s: String? = requireActivity().let<FragmentActivity, MainActivity?> { mainActivity ->
                mainActivity as? MainActivity
            }?.imagePath

            // Clearing `imagePath` before switching means a later loading emission does not reopen
            // the feed. The bundle it passes has no "from" key, so the early-return checks in
            // `showTab` are skipped.
            if (!s.isNullOrEmpty()) {
                (requireActivity() as? MainActivity)?.imagePath = null
                showTab(
                    2, bundleOf(
                        "type" to 2
                    )
                )
            }
        }

        // Starting icon follows `AppUtils.isFeedView()`, the same choice that tab 2 makes later.
        binding!!.imageViewChangeView.isEnabled = true
        binding!!.imageViewChangeView.setImageResource(
            if (AppUtils.isFeedView()) R.drawable.ic_linear_view else R.drawable.ic_staggered_view
        )
        // A "from" argument equal to "fromFinal" opens tab 3 (profile). Missing arguments, a
        // missing or empty "from" or any other value give "" or a non-matching string and open tab
        // 1 (selection).
        showTab(
            if ((if (arguments != null) {
                    arguments?.getString("from")?.takeIf { it.isNotEmpty() } ?: ""
                } else "") == "fromFinal") 3 else 1,
            null
        )
        // The numbers 0 to 3 tell one `HomeClickListener` instance from another, one per button.
        binding!!.imageViewSelection.setOnClickListener(HomeClickListener(this, 0))
        binding!!.imageViewFeed.setOnClickListener(HomeClickListener(this, 1))
        binding!!.imageViewProfile.setOnClickListener(HomeClickListener(this, 2))
        binding!!.imageViewChangeView.setOnClickListener(HomeClickListener(this, 3))


        // Reads the "from" value from the saved state of this fragment's current back-stack entry.
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("from")
            ?.observe(
                viewLifecycleOwner, FromArgumentObserver(this)
            )
    }


    /**
     * Tab 1 is selection and 2 is feed. Every other number, including 0 and 3, takes the profile
     * branch. The `bundle` becomes the new child's arguments.
     */
    fun showTab(int: Int, bundle: Bundle?) {

        if (bundle != null) {
            // A non-empty "from" first lets `MainActivity` prepare, and any exception there is
            // only printed. If "from" is "fromMyPost", the method returns before `tabMode`, the
            // bar or the child fragment change.
            if (!TextUtils.isEmpty(bundle.getString("from"))) {
                try {
                    (requireActivity() as? MainActivity)?.prepareForNavigation()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (bundle.getString("from").equals("fromMyPost")) {
                    bundle.getString("from")
                    return
                }
            }
        }

        // Set before the branch runs, so `tabMode` keeps the raw number, for example 3, even
        // though the profile branch handles it.
        tabMode = int
        when (int) {
            1 -> {
                // `INVISIBLE` rather than `GONE`, so the button keeps its space in the title bar
                // on this tab.
                binding!!.imageViewChangeView.visibility = View.INVISIBLE
                binding!!.view.visibility = View.INVISIBLE
                binding!!.imageViewSelection.setImageResource(R.drawable.ic_selection_selected)
                binding!!.textViewSelection.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                binding!!.textViewFeed.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_dark_grey
                    )
                )
                binding!!.textViewProfile.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_dark_grey
                    )
                )
                binding!!.imageViewFeed.setImageResource(R.drawable.ic_feed)
                binding!!.imageViewProfile.setImageResource(R.drawable.ic_profile)
                binding!!.textViewTitle.text = getString(R.string.home_title_suit)
                val selectionFragment = SelectionFragment()
                // The callback is stored on `SelectionFragment` through its class name, so it can
                // outlive this fragment. The weak reference keeps it from holding the fragment
                // alive, and once the fragment is collected the callback just returns.
                val homeRef = WeakReference(this)
                SelectionFragment.filePathCallback = object : SingleStringCallback {
                    override fun onText(str: String?) {
                        val home = homeRef.get() ?: return
                        val bundle2: Bundle = bundleOf("filePath" to str)
                        // Waits until home is resumed before navigating, and drops any exception.
                        // For example, a path "x" becomes a bundle with "filePath" set to "x" and
                        // reaches the initial screen only if home is still the current
                        // destination.
                        home.lifecycleScope.launchWhenResumed {
                            try {
                                navigateToInitial(
                                    home,
                                    home,
                                    bundle2
                                )
                            } catch (e: Exception) {
                            }
                        }
                    }
                }

                currentFragment = selectionFragment
            }

            2 -> {
                binding!!.imageViewChangeView.visibility = View.VISIBLE
                binding!!.imageViewChangeView.isEnabled = true
                binding!!.view.visibility = View.INVISIBLE
                binding!!.imageViewChangeView.setImageResource(
                    if (AppUtils.isFeedView()) {
                        R.drawable.ic_linear_view
                    } else {
                        R.drawable.ic_staggered_view
                    }
                )
                binding!!.imageViewSelection.setImageResource(R.drawable.ic_selection)
                binding!!.textViewSelection.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_dark_grey
                    )
                )
                binding!!.textViewFeed.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                binding!!.textViewProfile.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_dark_grey
                    )
                )
                binding!!.imageViewFeed.setImageResource(R.drawable.ic_feed_selected)
                binding!!.imageViewProfile.setImageResource(R.drawable.ic_profile)
                binding!!.textViewTitle.text = getString(R.string.feed_title_suit)

                currentFragment = PostFragment()
            }

            else -> {

                // Only the profile branch shows this view; tabs 1 and 2 set it `INVISIBLE`.
                binding!!.view.visibility = View.VISIBLE

                binding!!.imageViewChangeView.isEnabled = true
                binding!!.imageViewChangeView.setImageResource(R.drawable.ic_settings)
                // The settings button is visible only when `AppUtils.getUser()` is non-null,
                // matching the progress observer's check for tab 3.
                binding!!.imageViewChangeView.visibility =
                    if (AppUtils.getUser() != null) View.VISIBLE else View.INVISIBLE
                binding!!.imageViewSelection.setImageResource(R.drawable.ic_selection)
                binding!!.imageViewFeed.setImageResource(R.drawable.ic_feed)
                binding!!.textViewSelection.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_dark_grey
                    )
                )
                binding!!.textViewFeed.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.button_fill_dark_grey
                    )
                )
                binding!!.textViewProfile.setTextColor(ContextCompat.getColor(requireContext(), R.color.pink))
                binding!!.imageViewProfile.setImageResource(R.drawable.ic_profile_selected)
                binding!!.textViewTitle.text = getString(R.string.my_profile)

                currentFragment = ProfileFragment()
            }
        }

        // A null bundle becomes an empty one, so the new child always receives a non-null
        // arguments object.
        val bundle2: Bundle = bundle ?: bundleOf()


        currentFragment?.arguments = bundle2

        try {
            val beginTransaction: FragmentTransaction =
                childFragmentManager.beginTransaction()
            if (currentFragment != null) {
                // `replace` removes whatever child is currently in `frameLayout`. The back-stack
                // entry is named after the child's class, and every call adds one more entry.
                beginTransaction.replace(R.id.frameLayout, currentFragment!!)
            }
            beginTransaction.addToBackStack(currentFragment?.let {
                currentFragment?.javaClass?.name
            })
            // Commits even after the host's state has been saved, so a tab switch from a late
            // observer does not throw for that reason. Any other exception from the transaction is
            // discarded.
            beginTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }
}
