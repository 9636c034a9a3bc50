/*
 * A bottom sheet with an agree and a disagree button. Agreeing closes the sheet, and the
 * acceptance is recorded when an app tracker is set. Disagreeing closes it and asks MainActivity
 * for tab 1. Its binding is built by hand from four looked-up views, and a missing view throws an
 * error with its resource name.
 */
package bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.ConstraintCardBinding
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.google.android.material.card.MaterialCardView
import prefs.PrefsHelper

/**
 * The feed's terms of use, shown until they are accepted (pref "termsPref"). Declining leaves
 * the feed for the create tab.
 */
class TermsBottomSheet : SuperBottomSheetFragment() {

    /**
     * Null until onCreateView has found every view.
     */
    var binding: ConstraintCardBinding? = null

    /**
     * The sheet wraps its content's height and, with isSheetAlwaysExpanded, is always shown fully
     * expanded with no half-open state.
     */
    override fun getExpandedHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.bottomsheet_terms, container, false)
        // Tracks the id looked up next, so the thrown message names the first missing view.
        var missingId = R.id.cardViewAgree
        run {
            val cardViewAgree = ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.cardViewAgree) ?: return@run
            missingId = R.id.cardViewDisAgree
            val cardViewDisAgree = ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.cardViewDisAgree) ?: return@run
            missingId = R.id.textViewTitle
            val textViewTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewTitle) ?: return@run
            missingId = R.id.textViewMessage
            val textViewMessage = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewMessage) ?: return@run
            binding = ConstraintCardBinding(rootView as ConstraintLayout, cardViewAgree, cardViewDisAgree, textViewTitle, textViewMessage)

            // The sheet is dismissed whether or not the acceptance is written.
            cardViewAgree.setOnClickListener {
                if (ApplicationClass.appTracker != null) {
                    PrefsHelper.putValue("type_boolean", "termsPref", true)
                }
                dismiss()
            }
            // The sheet is dismissed first; the activity is read afterwards, and a host that is
            // not a MainActivity just sees the sheet close.
            cardViewDisAgree.setOnClickListener {
                dismiss()
                (activity as? MainActivity)?.notifyHomeFragment(1, null)
            }
            return binding!!.root
        }
        // Reached only when a lookup returned null and left the run block.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }
}
