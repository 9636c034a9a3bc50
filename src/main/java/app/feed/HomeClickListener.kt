package app.feed

import android.view.View
import app.download.AppUtils
import bottomsheet.PointVector
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.home.HomeFragment
import prefs.PrefsHelper

class HomeClickListener(private val fragment: HomeFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> fragment.showTab(1, null)
            1 -> fragment.showTab(2, null)
            2 -> fragment.showTab(3, null)
            else -> {
                // The header button is disabled for a second, so a double tap acts once.
                val binding = fragment.binding ?: return
                binding.imageViewChangeView.isEnabled = false
                HomeFragment.EnableDelayTimer(fragment).start()
                if (fragment.tabMode == 2) {
                    // On the feed it switches between the linear and the staggered layout, and the
                    // feed is shown again in the new one.
                    PrefsHelper.putValue("type_boolean", "feed_view", !AppUtils.isFeedView())
                    binding.imageViewChangeView.setImageResource(
                        if (AppUtils.isFeedView()) R.drawable.ic_linear_view else R.drawable.ic_staggered_view
                    )
                    fragment.showTab(2, null)
                } else if (AppUtils.getUser() != null) {
                    // On the profile it opens the settings sheet.
                    PointVector().show(fragment.childFragmentManager, PointVector::class.java.simpleName)
                }
            }
        }
    }
}
