/*
 * Full-screen, non-cancelable loading dialog that plays an animated loader on a transparent
 * background.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val v: View = inflater.inflate(
            R.layout.progress_dialog_fragment_layout,
            container, false
        )

        // Back presses and outside touches cannot dismiss it, so whatever shows the dialog must
        // also dismiss it.
        this.isCancelable = false
        v.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        val d = dialog
        // Clears the window's default background so only the layout's own content is drawn.
        d?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        AppUtils.playAnimatedDrawable(
            requireActivity(),
            v.findViewById(R.id.imageView),
            R.drawable.anim_loader
        )
        // Sizes the window itself to the full screen, matching the MATCH_PARENT params set on the
        // view.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        return v
    }

    companion object {
        val defaultIndex = 0
    }


}
