package app.feed

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.callavex.man.shirt.photo.suit.editor.montage.ui.home.HomeFragment

/**
 * A "from" result left on the home back-stack entry is handled once: the current tab is shown
 * again with it, which lets showTab prepare the activity for the return.
 */
class FromArgumentObserver(private val fragment: HomeFragment) : Observer<String> {

    override fun onChanged(from: String?) {
        if (from.isNullOrEmpty()) return
        fragment.findNavController().currentBackStackEntry?.savedStateHandle?.remove<String>("from")
        fragment.showTab(fragment.tabMode, bundleOf("from" to from))
    }
}
