/*
 * Shows a login bottom sheet that is always expanded and wraps its content. onCreateView inflates
 * the layout, binds its views into a ListItemBinding and attaches LoginOptionListener instances,
 * which call back into dismiss or selectChoice. selectChoice needs a network, then either reports
 * the choice through the shared companion listener and dismisses, or opens the privacy dialog,
 * whose LoginResultListener ticks the checkbox and reports the choice once accepted. binding stays
 * null until onCreateView has run, so every click path depends on the view existing.
 */
package bottomsheet

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBindings
import app.binding.ListItemBinding
import app.callbacks.IndexCallback
import app.download.AppUtils
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.man.shirt.photo.suit.editor.montage.R

/**
 * Bottomsheet login fragment that takes care of user
 * login functionality in the app.
 */
class LoginSheetFragment : SuperBottomSheetFragment() {

    /**
     * Shared by every instance and read by selectChoice and LoginResultListener; while it is null,
     * a chosen option still dismisses the sheet but is reported to no one.
     */
    companion object {
        var listener: IndexCallback? = null
    }

    /**
     * Assigned only when every required view is found; other code dereferences it with !!.
     */
    var binding: ListItemBinding? = null

    override fun getExpandedHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isSheetAlwaysExpanded(): Boolean {
        return true
    }

    /**
     * Adds the sheet with a plain transaction commit; an IllegalStateException, as thrown when
     * committing after the host saved its state, is printed and the sheet is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.bottomsheet_login, container, false)

        // Binds the layout's views, remembering the id of the first one that is missing
        var missingId = com.facebook.R.id.checkbox
        // The do-while(false) is a breakable block: any null lookup breaks to the throw below, and
        // lookups whose results are discarded only check that the view exists.
        do {
            val checkBox = ViewBindings.findChildViewById<CheckBox>(rootView, com.facebook.R.id.checkbox) ?: break
            missingId = R.id.imageViewClose
            val imageViewClose = ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewClose) ?: break
            missingId = R.id.imageViewFacebook
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewFacebook) ?: break
            missingId = R.id.imageViewGoogle
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewGoogle) ?: break
            missingId = R.id.imageViewTwitter
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.imageViewTwitter) ?: break
            missingId = R.id.linearTNC
            val linearTNC = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.linearTNC) ?: break
            missingId = R.id.relativeFacebook
            val relativeFacebook = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.relativeFacebook) ?: break
            missingId = R.id.relativeGoogle
            val relativeGoogle = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.relativeGoogle) ?: break
            missingId = R.id.relativeTwitter
            val relativeTwitter = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.relativeTwitter) ?: break
            missingId = R.id.textViewSignIn
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewSignIn) ?: break
            missingId = R.id.textViewSignInMessage
            ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewSignInMessage) ?: break
            missingId = R.id.textViewTNC
            val textViewTNC = ViewBindings.findChildViewById<TextView>(rootView, R.id.textViewTNC) ?: break

            // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
            binding = ListItemBinding(
                rootView as ConstraintLayout,
                checkBox,
                imageViewClose,
                linearTNC,
                relativeFacebook,
                relativeGoogle,
                relativeTwitter,
                textViewTNC
            )
            // Consent starts unticked on each view creation, so selectChoice shows the privacy
            // dialog until it is accepted.
            binding!!.checkBox.isChecked = false

            // The fixed spans 0 to 14 and 19 to 39 fit only if privacy_policy is 14 characters and
            // terms_and_conditions is 20, with " and " at 14 to 18; a shorter text makes setSpan
            // throw.
            val privacyText = getString(R.string.privacy_policy) + " and " + getString(R.string.terms_and_conditions)
            val spannableString = SpannableString(privacyText)
            spannableString.setSpan(UnderlineSpan(), 0, 14, 0)
            spannableString.setSpan(UnderlineSpan(), 19, 39, 0)
            binding!!.title.text = spannableString

            // Close, the terms line and the Google, Facebook and Twitter rows pass actions 0 to 4,
            // which LoginOptionListener maps to close, privacy dialog and choices 1 to 3.
            binding!!.imageView.setOnClickListener(LoginOptionListener(this, 0))
            binding!!.section1.setOnClickListener(LoginOptionListener(this, 1))
            binding!!.section3.setOnClickListener(LoginOptionListener(this, 2))
            binding!!.section2.setOnClickListener(LoginOptionListener(this, 3))

            binding!!.section4.setOnClickListener(LoginOptionListener(this, 4))
            return binding!!.rootLayout
        } while (false)
        // Reached only through a break, with missingId holding the id set just before the failed
        // lookup.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    /**
     * Performs selected login option in
     * the bottomsheet layout.
     * @param choice: Selected index
     */
    fun selectChoice(choice: Int) {
        // Callbacks may arrive after the sheet is detached, when requireActivity would throw.
        if (!isAdded) {
            return
        }
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            // A ticked box means consent was already given; otherwise LoginResultListener reports
            // this same choice once the dialog is accepted.
            if (binding!!.checkBox.isChecked) {
                listener?.onIndexChanged(choice)
                dismiss()
            } else {
                AppUtils.showPrivacyPolicyDialog(requireActivity(), LoginResultListener(this@LoginSheetFragment, choice))
            }
        } else {
            // Without a network only a toast is shown and the sheet stays open.
            AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
        }
    }
}
