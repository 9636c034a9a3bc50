/*
 * Supplies the two pages of a ViewPager2: position 1 gets a new AllPostFragment and every other
 * position gets a new MyPostFragment, both given the same arguments Bundle.
 */
package app.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.feed.AllPostFragment
import app.feed.MyPostFragment

/**
 * activity must be non-null; otherwise the !! throws before FragmentStateAdapter is built.
 */
class PostPagerAdapter(private val arguments: Bundle, activity: FragmentActivity?) : FragmentStateAdapter(activity!!) {

    private val pageCount = 2

    override fun getItemCount(): Int = pageCount

    /**
     * Each createFragment call replaces the stored reference with the newest fragment of that
     * kind.
     */
    private var allPostFragment: AllPostFragment? = null
    private var myPostFragment: MyPostFragment? = null

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> {
                allPostFragment = AllPostFragment()
                allPostFragment!!.arguments = arguments
                allPostFragment!!
            }

            else -> {
                myPostFragment = MyPostFragment()
                myPostFragment!!.arguments = arguments
                myPostFragment!!
            }
        }
    }

}
