/*
 * Renders one list that mixes posts and native ads, in one of two layouts fixed at construction,
 * and routes each row's taps to listener classes and to callbacks the host screen sets.
 * getItemViewType crosses the layout flag with the item kind to give four view types,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder dispatches on the holder
 * class. No request is sent here: likes leave through likeCallback and reports through
 * reportCallback, the report path running showMoreMenu, then showReportForm, then the callback.
 */
package app.adapters

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBindings
import app.binding.PostItemBinding
import app.binding.ScrollFormBinding
import app.binding.StaggeredPostItemBinding
import app.binding.UnifiedAdLinearBinding
import app.binding.UnifiedAdStaggeredBinding
import app.callbacks.AuthCallback
import app.callbacks.IndexedStringCallback
import app.callbacks.VoidCallback
import app.download.AppUtils
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.models.User
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The feed of all posts, as full rows (linear) or as a two-column grid whose tap opens the post in
 * a popup (staggered). posts also holds the native ads shown between pages.
 */
class AllPostAdapter(val context: Context, posts: ArrayList<Any>?, val isLinearLayout: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting the list redraws every row.
     */
    var posts: ArrayList<Any>? = posts
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // The field is assigned before notifying because the redraw reads posts back through
            // getItemCount and onBindViewHolder; a null list shows no rows.
            field = value
            notifyDataSetChanged()
        }

    var linearLayoutManager: LinearLayoutManager? = null
    var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    var totalItemCount = 0
    var lastVisibleItem = 0
    var isLoading = false
    var loadMoreCallback: VoidCallback? = null
    /**
     * Receives the row's adapter position and the post id when a heart is tapped; whoever sets it
     * must send the request and update the list.
     */
    var likeCallback: IndexedStringCallback? = null
    /**
     * Called only once the report form has a reason, with post id, reason, reporter uid, app name,
     * block flag "1" or "0" and the post author's id.
     */
    var reportCallback: AuthCallback? = null

    /**
     * Holders pair with view types: this row is type 0, the grid tile 1, the linear ad 2 and the
     * staggered ad 3.
     */
    class AllPostViewHolder(val binding: PostItemBinding) : RecyclerView.ViewHolder(binding.root)

    class AllPostDialogViewHolder(val binding: StaggeredPostItemBinding) : RecyclerView.ViewHolder(binding.root)

    class AdLinearViewHolder(val binding: UnifiedAdLinearBinding) : RecyclerView.ViewHolder(binding.root)

    class AdStaggeredViewHolder(val binding: UnifiedAdStaggeredBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        /**
         * Only NativeAd items count as ads; every other item is later cast to AllPostModel, so the
         * list may hold just these two kinds. posts is non-null here because getItemCount gives 0
         * for a null list.
         */
        val isAd = posts!![position] is NativeAd
        /**
         * For example, a grid adapter with a post at position 0 and an ad at 1 gives types 1 and
         * 3.
         */
        return if (isLinearLayout) (if (isAd) 2 else 0) else (if (isAd) 3 else 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> AllPostViewHolder(PostItemBinding.inflate(inflater, parent))
            1 -> AllPostDialogViewHolder(StaggeredPostItemBinding.inflate(inflater, parent))
            2 -> AdLinearViewHolder(UnifiedAdLinearBinding.inflate(inflater, parent))
            else -> AdStaggeredViewHolder(UnifiedAdStaggeredBinding.inflate(inflater, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AllPostViewHolder -> {
                val model = posts!![position] as AllPostModel
                val binding = holder.binding
                val user = AppUtils.getUser()
                bindPostRow(context, binding, model)
                // Feed rows never offer deletion; MyPostAdapter shows this button for the user's
                // own posts.
                binding.imageViewDelete.visibility = View.GONE
                // Users report and block others' posts, not their own.
                binding.imageViewMore.visibility =
                    if (user != null && user.uid == model.userId) View.GONE else View.VISIBLE
                binding.textViewTryIt.visibility =
                    if (model.imageAppUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                binding.imageViewMore.setOnClickListener(AllPostActionClickListener(context, this, holder, model))
                binding.imageViewLike.setOnClickListener(AllPostActionClickListener(model, holder, this, context))
                // Share uses code 4 here, where MyPostAdapter passes 2 for its own rows.
                binding.imageViewShare.setOnClickListener(PostActionClickListener(model, context, this, 4))
                binding.textViewTryIt.setOnClickListener(AllPostUserClickListener(this, model))
            }

            is AllPostDialogViewHolder -> {
                val model = posts!![position] as AllPostModel
                val binding = holder.binding
                bindPostTile(context, binding, model)
                // Tile taps use code 5, where MyPostAdapter passes 3 for its own tiles.
                binding.root.setOnClickListener(PostActionClickListener(this, model, holder, 5))
            }

            is AdLinearViewHolder -> holder.binding.apply {
                bindAd(nativeAdView, mediaView, textViewHeadline, textViewAction, imageViewIcon, posts!![position] as NativeAd)
            }

            is AdStaggeredViewHolder -> holder.binding.apply {
                bindAd(adView, mediaView, headlineText, actionText, icon, posts!![position] as NativeAd)
            }
        }
    }

    override fun getItemCount(): Int {
        return posts?.size ?: 0
    }

    // Asset views are registered before setNativeAd, as AppUtils.populateNativeAd does.
    private fun bindAd(
        adView: NativeAdView, mediaView: MediaView, headline: TextView, action: TextView,
        icon: ImageView, nativeAd: NativeAd
    ) {
        adView.mediaView = mediaView
        adView.headlineView = headline
        adView.callToActionView = action
        adView.iconView = icon
        headline.text = nativeAd.headline
        // The call-to-action view stays INVISIBLE and keeps its space when there is no text, while
        // an absent icon is GONE and frees its space.
        action.visibility = if (nativeAd.callToAction == null) View.INVISIBLE else View.VISIBLE
        action.text = nativeAd.callToAction
        icon.visibility = if (nativeAd.icon == null) View.GONE else View.VISIBLE
        icon.setImageDrawable(nativeAd.icon?.drawable)
        // setNativeAd comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd)
    }

    /**
     * The "more" menu of a post: report it, or report it and block its author. The report form
     * follows; sending it also closes dialog, the popup the menu was opened from.
     */
    fun showMoreMenu(context: Context, anchor: View, user: User, model: AllPostModel, dialog: Dialog?) {
        val popupMenu = PopupMenu(context, anchor)
        // Menu item ids 0 and 1 tell the two choices apart; only id 1 asks for blocking.
        popupMenu.menu.add(0, 0, 0, R.string.report_post)
        popupMenu.menu.add(0, 1, 1, R.string.report_and_block)
        popupMenu.setOnMenuItemClickListener { item ->
            showReportForm(context, user, model, item.itemId == 1, dialog)
            true
        }
        popupMenu.show()
    }

    // The reason typed in wins over the one picked; without either nothing is sent.
    private fun showReportForm(context: Context, user: User, model: AllPostModel, block: Boolean, popup: Dialog?) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_report_post, null, false)
        // missingId always names the view about to be looked up, so the throw at the end reports
        // the first absent one: if the edit text is absent, lookup stops with missingId set to
        // R.id.editText.
        var missingId = R.id.buttonSubmit
        // Each failed lookup leaves this block by return@run, skipping the return at its end and
        // falling through to the throw; a full set of views shows the dialog and returns.
        run {
            val button = ViewBindings.findChildViewById<Button>(view, R.id.buttonSubmit) ?: return@run
            missingId = R.id.editText
            val editText = ViewBindings.findChildViewById<EditText>(view, R.id.editText) ?: return@run
            missingId = R.id.imageViewClose
            val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.imageViewClose) ?: return@run
            missingId = R.id.linearReport
            val container = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearReport) ?: return@run
            missingId = R.id.radioGroup
            val radioGroup = ViewBindings.findChildViewById<RadioGroup>(view, R.id.radioGroup) ?: return@run
            missingId = R.id.textViewTitle
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textViewTitle) ?: return@run
            val binding = ScrollFormBinding(view as ScrollView, button, editText, imageView, container, radioGroup, textView)

            textView.setText(if (block) R.string.report_and_block else R.string.report_post)
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setContentView(binding.root)
            dialog.show()
            // The size is set after show(), making the form as wide as the screen and as tall as
            // its content.
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            imageView.setOnClickListener { dialog.dismiss() }
            button.setOnClickListener {
                // With no radio button checked the id is -1, the lookup finds nothing and picked
                // is null.
                val picked = binding.radioGroup.findViewById<RadioButton>(binding.radioGroup.checkedRadioButtonId)
                // Typed text is trimmed first: "  spam " sends "spam" whatever is checked; blank
                // text with a checked button sends that button's label; blank text and no choice
                // give "".
                val reason = binding.editText.text.toString().trim().ifEmpty { picked?.text?.toString() ?: "" }
                if (reason.isEmpty()) {
                    AppUtils.showToast(context, context.getString(R.string.select_report_reason))
                    return@setOnClickListener
                }
                // Both the form and the popup close before reporting; popup is null when the menu
                // was opened without one.
                dialog.dismiss()
                popup?.dismiss()
                // Without a reportCallback the dialogs still close but nothing is sent.
                reportCallback?.let {
                    AuthCallback.CallbackWithDefaults.invokeWithDefaults(
                        it, model.postId, reason, user.uid, context.getString(R.string.app_name),
                        if (block) "1" else "0", model.userId
                    )
                }
            }
            return
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {
        /**
         * The heart of the new state plays at once; the request's answer then redraws the row with
         * the server's state and count.
         */
        @JvmStatic
        fun toggleLike(adapter: AllPostAdapter, model: AllPostModel, binding: PostItemBinding, position: Int) {
            // The animation picks the heart for the state after the toggle: liked 0 plays the like
            // animation, any other value the unlike one.
            AppUtils.startPulseAnimation(
                adapter.context,
                if (model.liked == 0) binding.imageViewLikeAnim else binding.imageViewUnLikeAnim
            )
            // The model is not changed here; the callback's owner must update liked and the count,
            // then redraw.
            adapter.likeCallback?.onIndexedValue(position, model.postId)
        }
    }
}
