/*
 * Hosts a ViewPager2 of post pages and keeps it in step with a TabLayout, both through a
 * TabLayoutMediator and through this fragment acting as tab listener. onCreateView builds the
 * pager, labels the tabs and picks the starting page from the "type" argument. onViewCreated then
 * shows the terms bottom sheet until the stored terms preference reads true.
 */
package app.feed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapters.PostPagerAdapter
import app.ui.ScrollDirectionListener
import bottomsheet.TermsBottomSheet
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import prefs.PrefsHelper

class PostFragment : Fragment(), TabLayout.OnTabSelectedListener {

    private var rootView: View? = null
    private val adapterArgs = Bundle()
    private var viewPager: ViewPager2? = null
    private var pagerAdapter: PostPagerAdapter? = null

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_post, container, false)
        viewPager = rootView!!.findViewById(R.id.pager)
        // The pager's first child is its internal RecyclerView
        viewPager?.get(0)?.apply {
            val recyclerView = this as RecyclerView
            // One listener object is added as both touch and scroll listener, so it sees both
            // kinds of events from the pager's list.
            val scrollDirectionListener = ScrollDirectionListener()
            recyclerView.addOnItemTouchListener(scrollDirectionListener)
            recyclerView.addOnScrollListener(scrollDirectionListener)
        }
        pagerAdapter = PostPagerAdapter(adapterArgs, requireActivity())
        viewPager?.adapter = pagerAdapter
        // Keeps up to two pages on each side of the current one attached, so nearby tabs are not
        // rebuilt when switched to.
        viewPager?.offscreenPageLimit = 2
        // A "type" of 2 opens page 0. A missing key gives -1, and null arguments give null; like
        // any other value, both open page 1. Passing false jumps to the page without animating.
        if (arguments?.getInt("type", -1) == 2) {
            viewPager?.setCurrentItem(0, false)
        } else {
            viewPager?.setCurrentItem(1, false)
        }
        val tabLayout: TabLayout = rootView!!.findViewById(R.id.tabs)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(requireContext(), com.callavex.cropper.R.color.black)
        )
        val handler = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = getString(if (position == 0) R.string.my_post else R.string.all)
        }
        // attach() needs the adapter already set, since the mediator builds its tabs from the
        // adapter's items; that is why the adapter is assigned above.
        TabLayoutMediator(tabLayout, viewPager!!, handler).attach()
        // Added after the mediator, so both react to a tab selection.
        tabLayout.addOnTabSelectedListener(this)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the host is not a MainActivity, the method returns without showing any sheet.
        val mainActivity = requireActivity() as? MainActivity ?: return
        // The stored flag is read only when ApplicationClass.appTracker is non-null. Otherwise
        // agreement counts as false and the sheet is shown.
        val isAgree = if (ApplicationClass.appTracker != null) PrefsHelper.getValue(
            "type_boolean",
            "termsPref",
            false
        ) as Boolean else false
        if (!isAgree) {
            val bottomSheet = TermsBottomSheet()
            bottomSheet.show(
                mainActivity.supportFragmentManager,
                TermsBottomSheet::class.java.simpleName
            )
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The currentItem setter scrolls smoothly to the page of the selected tab.
        viewPager!!.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
