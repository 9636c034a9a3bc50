package app.extensions

import androidx.fragment.app.Fragment
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * Text left empty adds nothing; the user is asked to type some.
 */
fun handleEmptyTextInput(fragment: Fragment) {
    AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.enter_text))
}
