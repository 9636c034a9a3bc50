/*
 * Hosts a two-page feed of posts, with the my_post tab at index 0 and the all tab after it, and
 * gates uploads behind login and, for users whose uploads value is not "0", an unlock dialog. An
 * upload moves through a chain of steps. The upload button calls showUploadGate, which either
 * calls uploadFromDevice at once or waits for rewardCallback to set isUpload, which onResume then
 * consumes. uploadFromDevice opens ShrtFolderActivity through folderResultLauncher, whose result
 * starts ShrtUploadActivity. After an upload, isUploaded makes leaving the screen show a rate
 * prompt whose answer is kept in shared preferences.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.a
import com.google.android.gms.ads.e0.b_2
import com.google.android.gms.ads.e0.c_2
import com.google.android.gms.ads.e0.d_2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.adapters.ShrtPagerAdapter
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.ActivityListener
import com.callavex.man.shirt.photo.suit.editor.montage.callbacks.PostScreenCallbacks
import com.callavex.man.shirt.photo.suit.editor.montage.utils.ActivityHelper
import com.callavex.man.shirt.photo.suit.editor.montage.utils.RecyclerViewHelper
import java.io.File
import java.util.Objects
import shrtdbmodel.UserDetail

class ShrtPostActivity : AppCompatActivity(), TabLayout.OnTabSelectedListener, PostScreenCallbacks, ActivityListener {
    /**
     * Set in onCreate from the layout; later methods dereference it with !!, so they rely on
     * onCreate having found it.
     */
    private var pager: ViewPager2? = null
    private var pagerAdapter: ShrtPagerAdapter? = null
    /**
     * Null until the first loadRewardAd call, which replaces it unless its a() check passes.
     */
    private var RewardedAd: b_2? = null
    var uploadBTN: ImageView? = null
    private var backBTN: ImageView? = null
    private lateinit var uploadAM: ActivityHelper

    /**
     * Empty bundle handed to every ShrtPagerAdapter built here, so each rebuild receives the same
     * arguments object.
     */
    private val pagerArgs = Bundle()

    /**
     * True after onUploadFinished or when a "folder" launch passes it; while true, back navigation
     * shows showRateDialog instead of finishing.
     */
    private var isUploaded = false
    /**
     * Used both as the preferences file name and as the key under which the rate answer is stored.
     */
    private val MyPREFERENCES = "ratePref"

    // Set once the user has earned the reward, so the upload starts on the next resume
    private var isUpload = false

    // Registered while the activity is being constructed, as required before it is started
    private val folderResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val data = result.data
            // A result with no data intent gives null here, so a picker that returns nothing ends
            // in the invalid-image toast.
            val path = data?.getStringExtra("filePath")
            // Only a non-empty path beginning with the "MSPSM" prefix is forwarded to the upload
            // screen; null or any other path shows the toast.
            if (path != null && !path.equals(
                    "",
                    ignoreCase = true
                ) && path.startsWith("MSPSM")
            ) {
                val uploadIntent = Intent(
                    this@ShrtPostActivity,
                    ShrtUploadActivity::class.java
                )
                uploadIntent.putExtra("filePath", path)
                startActivity(uploadIntent)
            } else {
                uploadAM.showToast(
                    getString(R.string.invalid_image)
                )
            }
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shrtactivity_post)

        // Static registration lets the upload and login screens call back into this instance, for
        // example onUploadFinished after an upload.
        ShrtUploadActivity.setResultListener(this@ShrtPostActivity)
        ShrtLoginActivity.setLoginListener(this@ShrtPostActivity)

        // Despite its name this holds the "from" extra string, which picks the starting tab below.
        val intent = intent.getStringExtra("from")
        uploadAM = ActivityHelper(this)
        uploadAM.logScreen("Feed Activity")
        pager = findViewById(R.id.pager)
        if(pager != null) {
            val recyclerView = getRecyclerView(pager!!)
            if (recyclerView != null) {
                // The first child of the ViewPager2 is taken as its internal RecyclerView and
                // configured by RecyclerViewHelper.
                RecyclerViewHelper.configure(recyclerView)
            }
        }

        uploadBTN = findViewById(R.id.iv_upload)
        backBTN = findViewById(R.id.iv_back)
        // Two pages; an offscreenPageLimit of 2 keeps both of them alive while swiping.
        pagerAdapter = ShrtPagerAdapter(supportFragmentManager, 2, pagerArgs,this)
        pager?.adapter = pagerAdapter
        pager?.offscreenPageLimit = 2

        val tabLayout: TabLayout = findViewById(R.id.tabs)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.textLightIndigo
            )
        )
        // Position 0 is labelled my_post and every other position all.
        TabLayoutMediator(tabLayout, pager!!, TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            tab.text =
                if (position != 0) getString(R.string.all) else getString(R.string.my_post)
        }).attach()
        tabLayout.addOnTabSelectedListener(this)

        // A "notification" or "folder" origin lands on tab 0; any other value, or none, opens tab
        // 1. Both comparisons ignore case.
        if (intent != null && intent.equals(
                "notification",
                ignoreCase = true
            )
        ) {
            pager?.currentItem = 0
        } else if (intent != null && intent.equals("folder", ignoreCase = true)) {
             // Falls back to the current isUploaded value, false at this point, when the extra is
             // absent.
             isUploaded = this.intent.getBooleanExtra("isUploaded",isUploaded)

            pager?.currentItem = 0
        } else {
            pager?.currentItem = 1
        }

        if (uploadBTN != null) {
            uploadBTN!!.setOnClickListener(View.OnClickListener {
                // A user with a detail record goes to the upload gate; without one the user is
                // told to log in and sent to ShrtLoginActivity.
                if (uploadAM.getUserDetail() != null) {
                    showUploadGate(uploadAM.getUserDetail())
                } else {
                    uploadAM.showToast(getString(R.string.please_login_first))
                    startActivity(Intent(this@ShrtPostActivity, ShrtLoginActivity::class.java))
                }
            })
        }
        // Same rule as onBackPressed: after an upload, the rate prompt takes over the first exit.
        backBTN?.setOnClickListener(View.OnClickListener {
            if (isUploaded) {
                showRateDialog()
            } else {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
       // isUpload is cleared before uploading so one earned reward opens the picker only once,
       // even if onResume runs again.
       if(isUpload){
           isUpload = false
           uploadFromDevice()
       }
        // Refreshes the pages each time the screen returns, then makes sure an ad object is loaded
        // for the next unlock.
        pagerAdapter?.notifyDataSetChanged()
        loadRewardAd()
    }

    fun getRecyclerView(viewPager2: ViewPager2): RecyclerView? {
        // Index 0 of the ViewPager2's children is treated as its RecyclerView.
        return viewPager2[0] as RecyclerView
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            uploadAM.release()
        } catch (e: Exception) {
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Keeps the pager in step with a tapped tab.
        pager!!.currentItem = tab.position
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onBackPressed() {

        if (isUploaded) {
            showRateDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showRateDialog() {
        val sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE)
        // Gives the last stored answer, or an empty string when none has been saved yet.
        val isRated =
            sharedPreferences.getString(MyPREFERENCES, "")!! //we have to check which text is saved in prefs
        // The prompt shows when no answer is saved or the saved answer is neither no_thanks nor
        // rate_now; for example a saved remind_me_later text shows it again, while a saved
        // rate_now text just finishes the activity.
        if (isRated.isEmpty() || !isRated.equals(
                getString(R.string.no_thanks),
                ignoreCase = true
            ) && !isRated.equals(getString(R.string.rate_now), ignoreCase = true)
        ) {

            // Cleared first so that the next back press after the prompt finishes the activity
            // instead of showing the prompt again.
            isUploaded = false
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.rate_message))
            builder.setCancelable(true)
            builder.setNeutralButton(
                getString(R.string.rate_now)
            ) { _, _ ->
                val editor = sharedPreferences.edit()
                // Saving rate_now stops the prompt from appearing after later uploads.
                editor.putString(MyPREFERENCES, getString(R.string.rate_now))
                editor.apply()
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                // If no app handles the market scheme, the web store page is opened instead.
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            builder.setNegativeButton(
                getString(R.string.no_thanks)
            ) { dialog, _ ->
                if (dialog != null) {
                    val editor = sharedPreferences.edit()
                    // Saving no_thanks, like rate_now, is a final answer that stops the prompt for
                    // good.
                    editor.putString(MyPREFERENCES, getString(R.string.no_thanks))
                    editor.apply()
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                }
            }
            builder.setPositiveButton(
                getString(R.string.remind_me_later)
            ) { dialog, _ ->
                dialog.dismiss()
                val editor = sharedPreferences.edit()
                // remind_me_later is not one of the two final answers, so the prompt returns after
                // the next upload.
                editor.putString(MyPREFERENCES, getString(R.string.remind_me_later))
                editor.apply()
            }

            // After creation of the dialog you need to create the object and show that object to activity.
            val rateDialog = builder.create()
            rateDialog.show()
        } else {
            finish()
        }
    }

    /**
     * Rebuilds the adapter and the tab mediator from scratch, re-adds this tab listener and
     * selects tab 0, the user's own posts.
     */
    override fun setupTabs() {
        pagerAdapter = ShrtPagerAdapter(supportFragmentManager, 2, pagerArgs,this)
        pager!!.adapter = pagerAdapter
        pager!!.offscreenPageLimit = 2
        val tabLayout: TabLayout = findViewById(R.id.tabs)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.textLightIndigo
            )
        )
        TabLayoutMediator(
            tabLayout,
            pager!!
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text =
                if (position != 0) getString(R.string.all) else getString(R.string.my_post)
        }.attach()
        tabLayout.addOnTabSelectedListener(this)
        pager!!.currentItem = 0
    }

    /**
     * Performs the same rebuild as setupTabs and also sets isUploaded, so the next exit shows the
     * rate prompt.
     */
    override fun onUploadFinished() {
        isUploaded = true
        pagerAdapter = ShrtPagerAdapter(supportFragmentManager, 2, pagerArgs,this)
        pager!!.adapter = pagerAdapter
        pager!!.offscreenPageLimit = 2
        val tabLayout: TabLayout = findViewById(R.id.tabs)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.textLightIndigo
            )
        )
        TabLayoutMediator(
            tabLayout,
            pager!!
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text =
                if (position != 0) getString(R.string.all) else getString(R.string.my_post)
        }.attach()
        tabLayout.addOnTabSelectedListener(this)
        pager!!.currentItem = 0
    }

    private fun uploadFromDevice() {
        // listFiles returns null when the path is not a readable directory; both null and an empty
        // folder lead to the attention dialog.
        val folderPath: String = uploadAM.getFolderPath()
        val folder = File(folderPath)
        if (folder.listFiles() == null || Objects.requireNonNull(
                folder.listFiles()
            ).isEmpty()
        ) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(
                getString(R.string.attention)
            )
            builder.setMessage(
                getString(R.string.please_create_at_least_one_photo)
            )
            builder.setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                // Confirming also closes the activity, since there is nothing to upload.
                finish()
            }
            builder.show()
        } else {
            val intent = Intent(this@ShrtPostActivity, ShrtFolderActivity::class.java)
            // The picker's result comes back to folderResultLauncher, which checks the returned
            // path.
            intent.putExtra("from", "Post")
            folderResultLauncher.launch(intent)
        }
    }

    fun showUploadGate(userDetail: UserDetail?) {
        // A null user leaves without showing any dialog.
        if (userDetail == null) {
            return
        }

        try {
            // An uploads value of "0", in any letter case, skips the gate and opens the folder
            // picker directly; any other value shows the unlock dialog.
            if (userDetail.uploads.equals("0", ignoreCase = true)) {
                uploadFromDevice()
            } else {

                val dialog = Dialog(this)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Not cancelable, so only the iv_cancel icon or the watch row can close it.
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.shrtlayout_dialog)

                val ivCancel: ImageView = dialog.findViewById(R.id.iv_cancel)
                val ivFeature: ImageView = dialog.findViewById(R.id.iv_feature)

                val tvTitle: TextView = dialog.findViewById(R.id.tv_title)
                val tvText: TextView = dialog.findViewById(R.id.tv_message)
                val llWatch: LinearLayout = dialog.findViewById(R.id.ll_watch)

                ivFeature.setImageResource(R.drawable.upload)

                tvText.text = getString(R.string.upload_ad_message)
                tvTitle.text = getString(R.string.unlock) + " " + getString(R.string.upload)

                ivCancel.setOnClickListener(DialogDismissListener(dialog))
                llWatch.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {

                        // Dismissed before any check, so the dialog is gone whether or not the ad
                        // step runs.
                        if (dialog.isShowing)
                            dialog.dismiss()

                        if (uploadAM.isNetworkAvailable()) {

                            // Only when RewardedAd exists and its a() check passes is it handed
                            // rewardCallback; the return then skips the reload and the toast.
                            if (RewardedAd != null && RewardedAd!!.a()) {

                                RewardedAd!!.c(this@ShrtPostActivity, rewardCallback)
                                return
                            }
                            // Otherwise a new load is started and the user is told that no video
                            // is available for now.
                            loadRewardAd()

                            uploadAM.showToast(getString(R.string.no_video_available))

                        } else uploadAM.showToast(getString(R.string.no_internet))
                    }
                })

                dialog.show()

            }
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Keeps an existing RewardedAd whose a() check passes; otherwise builds a new one from
     * reward_ad_id and calls b with the shared ad request. It runs on every onResume and again
     * after rewardCallback's c override.
     */
    private fun loadRewardAd() {
        if (RewardedAd != null) {
            if (RewardedAd!!.a()) {
                return
            }
        }
        RewardedAd = b_2(
            this,
            getString(R.string.reward_ad_id)
        )
        RewardedAd!!.b(
            ActivityHelper.getAdRequest(),
            RewardAdLoadCallback()
        )
    }

    /**
     * Its only override calls the parent, so loading adds no behaviour of its own here.
     */
    class RewardAdLoadCallback : d_2() {
        override fun c() {

            super.c()
        }

    }

    /**
     * The e override is the one that sets isUpload; the c override, which receives an error
     * object, starts a new load.
     */
    private val rewardCallback: c_2 = object : c_2() {
        override fun a() {
            super.a()
        }

        override fun c(adError: a) {
            super.c(adError)
            loadRewardAd()
        }

        override fun d() {
            super.d()
        }

        override fun e(rewardItem: com.google.android.gms.ads.e0.a) {

            isUpload = true

        }
    }

    /**
     * Closes the dialog only if it is still showing, so a repeated tap does nothing.
     */
    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {

            if (dialog.isShowing) dialog.dismiss()
        }
    }
}
