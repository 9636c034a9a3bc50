/*
 * Lists the server's art effects in a horizontal row and applies a chosen one by uploading the
 * edited image and decoding the Base64 image that comes back. onViewCreated reads the edited
 * bitmap, loads the thumbnail pack, fetches the effects and then installs the adapter. Tapping an
 * unlocked effect calls applyEffect. A locked one goes through the rewarded dialog: selectedEffect
 * is stored, and onRewardResult unlocks the effect, refreshes the list and applies it. Next writes
 * the result to MainActivity, and onStop reports resultApplied to FinalFragment.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.paintFilters

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ads.NativeAdListener
import app.binding.ArtApplyingDialogBinding
import app.binding.CardListBinding
import app.callback.BaseFragment
import app.callbacks.BooleanCallback
import app.download.AppUtils
import app.network.ApiService
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.ArtEffectsData.ArtEffect
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Paint filters: the server's art effects (getArtEffects.php, thumbnails from pack 1957) applied
 * to the edited image by the server (applyArtEffect.php). Effects whose id is in the remote
 * "locked_art_ids" open after a rewarded ad (1989). Next hands the filtered image back to the
 * final screen.
 */
class PaintFiltersFragment : BaseFragment(), View.OnClickListener, BaseFragment.EditorFragmentListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so callbacks that can outlive the view read
     * it as binding?.
     */
    var binding: CardListBinding? = null

    // The last native ad loaded, shown while an effect is applied
    @JvmField
    var nativeAd: NativeAd? = null

    /**
     * The image as it came in; applyEffect always uploads this one, so a second effect replaces
     * the first rather than stacking on it.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Null until an effect succeeds, so Next falls back to sourceBitmap.
     */
    private var resultBitmap: Bitmap? = null
    private var effects: List<ArtEffect> = ArrayList()
    /**
     * Paths from the thumbnail pack; null entries are skipped by thumbnail.
     */
    private var thumbnails: List<String?> = ArrayList()
    // The locked effect whose rewarded ad is playing
    private var selectedEffect: ArtEffect? = null
    /**
     * Set only by Next, so leaving by Back reports false to FinalFragment in onStop.
     */
    private var resultApplied = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_paint_filters, container, false)
        // A missing view fails at once, with the id's resource name in the message.
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = CardListBinding(view as ConstraintLayout, find(R.id.cardViewNext), find(R.id.imageViewArt),
            find(R.id.linearBack), find(R.id.recyclerView))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logFirebaseEvent("PaintFilterPage")
        // Without a valid image the screen closes before any listener is set or any ad is loaded.
        val bitmap = (requireActivity() as? MainActivity)?.getEditedBitmap(true)
        if (!AppUtils.isBitmapValid(bitmap)) {
            findNavController().popBackStack()
            return
        }
        sourceBitmap = bitmap
        val binding = binding!!
        binding.image.setImageBitmap(bitmap)
        binding.card.setOnClickListener(this)
        binding.container.setOnClickListener(this)
        // Routes onRewardResult and onAdClosed to this fragment; it is set before loadRewardedAd
        // so the first reward is not missed.
        rewardedListener = this
        loadRewardedAd()
        AppUtils.loadNativeAd(requireContext(), NativeAdListener(this))
        showLoading()
        lifecycleScope.launch {
            // The thumbnails load before the effects request, so both are ready when the adapter
            // first binds.
            thumbnails = AppUtils.loadFilterFiles(requireContext(), 1957)
            val data = try {
                withContext(Dispatchers.IO) { (ApiService.instance ?: ApiService(requireContext())).api.getArtEffects().body() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            hideLoading()
            // A failed call or a false responseCode shows the server's message, or the generic one
            // if there is none, and leaves the list empty.
            if (data == null || !AppUtils.isTrueFlag(data.responseCode)) {
                showMessage(data?.responseMsg ?: getString(R.string.something_went_wrong))
                return@launch
            }
            // A response with no list gives an empty adapter.
            effects = data.artEffects ?: ArrayList()
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.adapter = EffectAdapter()
        }
    }

    /**
     * A missing or non-numeric id is checked as 0.
     */
    private fun isUnlocked(effect: ArtEffect) = AppUtils.isPaintFilterUnlocked(effect.id?.toIntOrNull() ?: 0)

    // The pack file of an effect is named after its id: art_<id>.png
    private fun thumbnail(effect: ArtEffect) =
        thumbnails.firstOrNull { it != null && File(it).nameWithoutExtension.substringAfterLast('_') == effect.id }

    /**
     * Sends the edited image and the effect to the server, behind a dialog that shows the native
     * ad; the filtered image replaces the preview.
     */
    private fun applyEffect(effect: ArtEffect) {
        val dialogBinding = ArtApplyingDialogBinding.inflate(layoutInflater)
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Not cancelable, so only the cancel or confirm buttons close it.
        dialog.setCancelable(false)
        dialog.setContentView(dialogBinding.root)
        // The native ad appears only if one has already loaded.
        nativeAd?.let { AppUtils.populateNativeAd(requireActivity(), dialogBinding.addBanner, it) }
        // The job is kept so that cancel can stop the request.
        val job = lifecycleScope.launch {
            val data = try {
                withContext(Dispatchers.IO) {
                    (ApiService.instance ?: ApiService(requireContext())).api.applyArtEffect(
                        effect.artValue.orEmpty().toRequestBody("text/plain".toMediaType()),
                        AppUtils.createImagePart(requireContext(), "art.png", sourceBitmap!!)
                    ).body()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // If responseCode is false or artImage is null, bytes is null. If the bytes do not
            // decode, decodeByteArray gives null. Either way the title shows art_not_applied and
            // the preview keeps its image.
            val bytes = data?.artImage?.takeIf { AppUtils.isTrueFlag(data.responseCode) }?.let { Base64.decode(it, Base64.DEFAULT) }
            val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            if (bitmap != null) {
                resultBitmap = bitmap
                // binding? covers a view destroyed while the request ran.
                binding?.image?.setImageBitmap(bitmap)
            } else {
                dialogBinding.title.setText(R.string.art_not_applied)
            }
            // The progress row gives way to the OK row on success and on failure alike.
            dialogBinding.progressLayout.visibility = View.GONE
            dialogBinding.okLayout.visibility = View.VISIBLE
        }
        dialogBinding.cancel.setOnClickListener {
            job.cancel()
            dialog.dismiss()
        }
        dialogBinding.buttonConfirm.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onRewardResult(adType: Int) {
        // A null value means no locked effect is waiting, since onAdClosed clears it, so the
        // reward is ignored.
        val effect = selectedEffect ?: return
        // Only the ad type requested in the adapter (1989) unlocks. notifyDataSetChanged re-binds
        // the rows, so the lock disappears.
        if (adType == 1989) {
            AppUtils.saveUnlockedPaintFilter(effect.id?.toIntOrNull() ?: 0)
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
            applyEffect(effect)
        }
    }

    override fun onAdClosed() {
        selectedEffect = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linearBack -> findNavController().popBackStack()
            R.id.cardViewNext -> {
                (requireActivity() as? MainActivity)?.setEditedBitmap(resultBitmap ?: sourceBitmap)
                resultApplied = true
                findNavController().popBackStack()
            }
        }
    }

    override fun onStop() {
        // Runs on every exit, Back included; resultApplied tells the final screen whether to keep
        // the new image.
        FinalFragment.onToolClosed(activity, resultApplied)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The effects; a locked one shows the lock and offers the rewarded ad. */
    inner class EffectAdapter : RecyclerView.Adapter<EffectAdapter.EffectViewHolder>() {

        inner class EffectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.imageView)
            val relativeLocked: RelativeLayout = view.findViewById(R.id.relativeLocked)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EffectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_suit, parent, false))

        override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
            val effect = effects[position]
            // The lock is recomputed on each bind, so the refresh after an unlock hides it.
            holder.relativeLocked.isVisible = !isUnlocked(effect)
            AppUtils.loadImageInto(requireContext(), thumbnail(effect), holder.imageView, R.drawable.no_image_available)
            holder.itemView.setOnClickListener {
                if (isUnlocked(effect)) {
                    applyEffect(effect)
                } else {
                    // The dialog previews the effect's thumbnail. selectedEffect is set only when
                    // the user accepts, just before the ad shows, so onRewardResult knows which
                    // effect to unlock.
                    AppUtils.showRewardedVideoDialog(requireContext(), 1989, thumbnail(effect), BooleanCallback { watch ->
                        if (watch) {
                            selectedEffect = effect
                            showRewardedAd(1989)
                        }
                    })
                }
            }
        }

        /**
         * Zero until the effects request succeeds.
         */
        override fun getItemCount() = effects.size
    }
}
