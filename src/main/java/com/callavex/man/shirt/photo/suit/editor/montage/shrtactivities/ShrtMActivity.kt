/*
 * Runs the start screen. On creation it checks for an app update, loads an interstitial, reads
 * remote config values and sets up the cards. The gallery and folder cards go through a Dexter
 * permission request, then to image picking, the camera or the folder screen. A picked or captured
 * image goes to CropImage, and onActivityResult saves the crop and passes its path to
 * ShrtFirstActivity in the "filePath" extra. Both cards are disabled on tap and re-enabled only on
 * the grant branch or when the rationale dialog closes, so repeated taps do not stack requests.
 * The privacy card shows the terms through the companion tAndC value or opens the game screen,
 * depending on config.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.shrtactivities

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.play.core.tasks.Task
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.config.AppConfig
import com.callavex.man.shirt.photo.suit.editor.montage.utils.Util
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

class ShrtMActivity : AppCompatActivity() {
    /**
     * Created in onCreate before any ad call; later code dereferences it with !!, so its use
     * depends on that order.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Replaced in onCreate by whether config "is_privacy_enabled" equals "1", ignoring case. It
     * picks both the third card's icon and text and what its click does.
     */
    private var privacyEnabled: Boolean = true

    companion object {
        /**
         * Written only by showPrivacyPolicy and read by PrivacyPolicyDialog. That nested class
         * holds no activity reference, so the text is passed through this companion value. The
         * setter is private, so only this class can change it.
         */
        var tAndC: String? = null
            private set
        /**
         * Set by onStart and cleared by onStop, and it is shared by every instance of this
         * activity. showPermissionRationale builds no dialog while it is false.
         */
        private var isForeground = false
    }

    /* Google Play Update API */
    private lateinit var appUpdateManager: AppUpdateManager
    private var installStateListener: InstallStateUpdatedListener? = null
    /**
     * Passed to startUpdateFlowForResult. onActivityResult does not branch on it and only forwards
     * it to super.
     */
    private val updateRequestCode = 147

    private lateinit var cardViewGallery: CardView
    private lateinit var cardViewFolder: CardView
    private lateinit var imageViewThree: ImageView
    private lateinit var textViewThree: TextView
    private lateinit var util: Util
    private var rootView: View? = null
    /**
     * Holds the FileProvider uri of the temp file that the camera writes to. It is set just before
     * takePic launches, and takePic's callback reads it with !!.
     */
    private var cameraImg: Uri? = null
    /**
     * Registered as a field initialiser, because registerForActivityResult must run before the
     * activity starts. A null uri, such as when the picker is backed out of, does nothing.
     */
    private val getImage: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent(),
        ActivityResultCallback<Uri?> { uri ->
            if (uri != null) {
                CropImage.activity(uri).c(this@ShrtMActivity)
            }
        })
    /**
     * TakePicture writes into the uri given to launch, and a true result means the file was
     * written. The same uri is then cropped, and the crop result comes back through
     * onActivityResult.
     */
    private val takePic: ActivityResultLauncher<Uri?> = registerForActivityResult(
        ActivityResultContracts.TakePicture(),
        ActivityResultCallback<Boolean> { result ->
            if (result) {
                CropImage.activity(cameraImg!!).c(this@ShrtMActivity)
            }
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shrt_m)

        rootView = findViewById(android.R.id.content)
        /* Google Play Update API */
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // The lookup finishes after onCreate returns, and only a success listener is attached, so
        // a failed lookup changes nothing on screen.
        val appUpdateInfoTask: Task<AppUpdateInfo> =
            appUpdateManager.appUpdateInfo

        // Add a callback to determine whether a flexible update is available.
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            // When m() returns 11, completeUpdate runs. Otherwise the flow starts only when r()
            // returns 2 and update type 0 is allowed.
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                // Checks that the platform will allow the specified update.
                if (appUpdateInfo.m() == 11) {
                    completeUpdate()
                } else if (appUpdateInfo.r() == 2) {
                    if (appUpdateInfo.isUpdateTypeAllowed(0)) {
                        startUpdate(appUpdateInfo)
                    }
                }
            }
        })

        imageViewThree = findViewById(R.id.imageViewThree)
        textViewThree = findViewById(R.id.textViewThree)
        val relativeLayout = findViewById<RelativeLayout>(R.id.relativeMain)
        util = Util(this@ShrtMActivity)
        util.trackScreen("Start Activity")
        interstitialAd = InterstitialAd(this@ShrtMActivity)
        interstitialAd!!.setAdUnitId(getString(R.string.interstitial_id))

        // Load the interstitial ad
        showInterstitialAd()

        // AppConfig.recycleAdCount is replaced only when the value passes Util.isValidValue;
        // otherwise it keeps its previous value.
        if (Util.isValidValue(Util.getConfigValue("recycle_ad"))) {
            val rcount: String = Util.getConfigValue("recycle_ad")
            AppConfig.recycleAdCount = rcount.toInt()
        }

        // An InflateException from the drawable is printed and ignored, and applyBackground still
        // runs afterwards.
        try {
            relativeLayout.setBackgroundResource(R.drawable.shrtblur_natural)
        } catch (e: InflateException) {
            e.printStackTrace()
        }
        util.applyBackground(this, relativeLayout, "start")

        // showPrivacyPolicy later reads this text back through getTermsAndConditions and shows
        // nothing while it is null or empty.
        util.loadTermsAndConditions()

        privacyEnabled = Util.getConfigValue("is_privacy_enabled").equals("1", true)

        if (privacyEnabled) {
            imageViewThree.setImageResource(R.drawable.ic_policy)
            textViewThree.setText(getString(R.string.policy))
        } else {
            imageViewThree.setImageResource(R.drawable.ic_game)
            textViewThree.setText(getString(R.string.game))
        }

        util = Util(this)

        // Must run before initListeners, whose click handlers use the lateinit cards assigned
        // here.
        initViews()
        initListeners()

        // A "click_action" extra of "post", in any case, opens ShrtPostActivity on top of this
        // screen straight away.
        val shrtAction: String? = intent.getStringExtra("click_action")
        if (!Util.isEmptyValue(shrtAction)) {
            if (shrtAction.equals("post", ignoreCase = true)) {
                startActivity(Intent(this, ShrtPostActivity::class.java))
            }
        }
    }

    private fun initViews() {
        cardViewGallery = findViewById(R.id.cardViewGallery)
        cardViewFolder = findViewById(R.id.cardViewFolder)
    }

    private fun initListeners() {
        val cardViewPost = findViewById<CardView>(R.id.cardViewPost)
        val cardViewPrivacy = findViewById<CardView>(R.id.cardViewPrivacy)

        // Both cards are disabled until the permission outcome is handled. Request 1 is the
        // gallery path and request 2 is the folder path.
        cardViewGallery.setOnClickListener {
            cardViewGallery.isEnabled = false
            cardViewFolder.isEnabled = false
            requestStoragePermissions(1)
        }

        cardViewFolder.setOnClickListener {
            cardViewGallery.isEnabled = false
            cardViewFolder.isEnabled = false
            requestStoragePermissions(2)
        }

        // Click Listener to show the Privacy Policy or open the Game Activity
        cardViewPrivacy.setOnClickListener {
            if (privacyEnabled) {
                showPrivacyPolicy()
            } else {
                startActivity(Intent(this@ShrtMActivity, ShrtGameActivity::class.java))
            }
        }

        // Click Listener to open the Post Activity
        cardViewPost.setOnClickListener {
            // Open the Post Activity
            val visitPost = Intent(this@ShrtMActivity, ShrtPostActivity::class.java)
            startActivity(visitPost)
        }
    }

    /**
     * Only forwards to startUpdateFlow.
     */
    private fun startUpdate(appUpdateInfo: AppUpdateInfo) {
        startUpdateFlow(appUpdateInfo)
    }

    private fun completeUpdate() {
        appUpdateManager.a()
    }

    /**
     * Lets the listener object pass itself to appUpdateManager.e from inside its own callback.
     */
    fun getInstallStateListener(): InstallStateUpdatedListener? {
        return installStateListener
    }

    /* Google Play Update API */
    private fun startUpdateFlow(appUpdateInfo: AppUpdateInfo?) {
        // A new listener is made on each call and registered before the flow starts. When
        // state.d() returns 11, it runs completeUpdate and passes itself to appUpdateManager.e.
        installStateListener =
            object : InstallStateUpdatedListener {
                override fun onStateUpdate(state: InstallState) {
                    if (state.d() == 11) {
                        completeUpdate()
                        appUpdateManager.e(getInstallStateListener()!!)
                    }
                }
            }
        appUpdateManager.c(installStateListener!!)
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo!!, 0,
                this@ShrtMActivity, updateRequestCode
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Any Exception or OutOfMemoryError from loading the banner is swallowed, so the dialog still
     * opens without an ad. Yes closes the dialog and finishes the activity, and No only closes it.
     */
    private fun showExitDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_exit)

        val adView: AdView = dialog.findViewById(R.id.adViewExit)

        try {
            adView.b(Util.createAdRequest())
        } catch (e: Exception) {
            // Do Nothing
        } catch (e: OutOfMemoryError) {
            // Do Nothing
        }

        adView.setAdListener(ExitAdListener())

        val btnYes: View = dialog.findViewById(R.id.btn_yes)
        btnYes.setOnClickListener {
            dialog.dismiss()
            finish()
        }

        val btnNo: View = dialog.findViewById(R.id.btn_no)
        btnNo.setOnClickListener(CloseDialogListener(dialog))
        dialog.show()
    }

    /**
     * On API 33 and above only CAMERA is requested; below it, both external storage permissions
     * and CAMERA are requested. The spread operator passes the chosen array as varargs.
     */
    private fun requestStoragePermissions(requestFrom: Int) {
        Dexter.withContext(this@ShrtMActivity)
            .withPermissions(*if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.CAMERA)
                else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (requestFrom == 1) {
                            // Below API 30 the gallery path calls CropImage.a().c directly. From
                            // API 30 up, a dialog lets the user choose between the picker and the
                            // camera.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                CropImage.a()
                                        .c(this@ShrtMActivity)
                            } else {
                                showImageSourceDialog()
                            }
                        } else {
                            // When b() returns true, j() is called and the folder screen opens
                            // from the listener's B() callback instead of at once.
                            if (interstitialAd != null && interstitialAd!!.b()) {
                                interstitialAd!!.j()
                                interstitialAd!!.setAdListener(object : AdListener() {
                                    override fun B() {
                                        startActivity(Intent(this@ShrtMActivity, ShrtFolderActivity::class.java))
                                    }
                                })
                            } else {
                                startActivity(Intent(this@ShrtMActivity, ShrtFolderActivity::class.java))
                            }
                        }
                        // The cards are re-enabled as soon as the next screen or dialog has been
                        // started.
                        cardViewGallery.isEnabled = true
                        cardViewFolder.isEnabled = true
                    } else if (!report.isAnyPermissionPermanentlyDenied) {
                        showPermissionRationale(false, requestFrom)
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        showPermissionRationale(true, requestFrom)
                    }
                }

                // Continuing the token lets the system prompt appear again without a custom
                // explanation at this stage.
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * While the activity is stopped, no dialog is built and both cards stay disabled as the click
     * left them.
     */
    private fun showPermissionRationale(fromSettings: Boolean, requestCode: Int) {
        if (isForeground) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.need_storage_permission))
            builder.setMessage(getString(R.string.suit_need_storage_permission))

            builder.setPositiveButton(getString(R.string.grant)) { dialog, which ->
                dialog.dismiss()
                // A permanently denied permission cannot be asked for again, so this opens this
                // package's app details screen. The other branch repeats the same request code, 1
                // or 2.
                if (fromSettings) {
                    val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.setData(Uri.fromParts("package", packageName, null))
                    startActivity(intent)
                    util.showToast(getString(R.string.go_to_setting_grant_location_permission))
                    dialog.dismiss()
                } else {
                    requestStoragePermissions(requestCode)
                }
            }
            // This fires however the dialog closes, through either button or back, so the cards
            // are re-enabled in each case.
            builder.setOnDismissListener { dialog ->
                cardViewGallery.isEnabled = true
                cardViewFolder.isEnabled = true
            }
            builder.setNegativeButton(getString(R.string.cancel), DismissDialogListener)
            builder.show()
        }
    }

    override fun onStart() {
        super.onStart()
        isForeground = true
    }

    override fun onStop() {
        super.onStop()
        isForeground = false
    }

    /**
     * Item 0 launches the image picker and item 1 the camera. The dialog is dismissed after either
     * choice.
     */
    private fun showImageSourceDialog() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.dialog_message_get_picture))
        val items: Array<CharSequence> = arrayOf(getString(R.string.dialog_message_select_picture),
            getString(R.string.dialog_message_take_picture))

        dialog.setItems(items) { d, item ->
            if (item == 0) {
                // Select Photo
                getImage.launch("image/*")
            } else if (item == 1) {
                // Take Photo
                val timeStamp: String? = SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(Date())
                val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                // createTempFile puts random characters between the prefix and the suffix, so two
                // captures in the same second still get different files.
                val capturedFile: File? = File.createTempFile(
                    "JPEG_" + timeStamp + "_",  /* prefix */
                    ".jpg",  /* suffix */
                    storageDir /* directory */
                )

                // getUriForFile throws IllegalArgumentException unless this authority is a
                // declared provider whose paths cover the pictures directory.
                cameraImg = FileProvider
                        .getUriForFile(this,
                            "com.callavex.man.shirt.photo.suit.editor.montage.provider",
                            capturedFile!!)
                takePic.launch(cameraImg)
            }
            d.dismiss()
        }
        dialog.show()
    }

    /**
     * The text is copied into tAndC before the dialog is shown, because the fragment reads it from
     * there. Any exception from showing the fragment is printed and ignored.
     */
    private fun showPrivacyPolicy() {
        tAndC = util.getTermsAndConditions()
        if (tAndC != null && tAndC!!.isNotEmpty()) {
            try {
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                PrivacyPolicyDialog().show(transaction, "txn_tag")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 203 is handled, and resultCode is not checked.
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            var imagePath: String? = null
            try {
                if (result != null) {
                    // Any exception from saving leaves imagePath null.
                    imagePath = Util.saveCroppedImage(this@ShrtMActivity, result.g())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A null path shows the invalid-image message, as a snackbar on the content view when
            // that view was found, otherwise as a toast.
            if (imagePath != null) {
                val firstActivity = Intent(this, ShrtFirstActivity::class.java)
                firstActivity.putExtra("filePath", imagePath)
                startActivity(firstActivity)
            } else if (rootView != null) {
                util.showSnackbar(rootView, getString(R.string.image_invalid))
            } else {
                util.showToast(getString(R.string.image_invalid))
            }
        }
        // super runs for every request code, including 147 and 203.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * It overrides nothing, so every AdListener callback keeps its default behaviour.
     */
    private class ExitAdListener : AdListener()

    /**
     * One shared instance serves as the negative button of every rationale dialog. Its dismiss
     * triggers the dismiss listener that re-enables the cards.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the dialog it closes, and the exit dialog's No button uses it.
     */
    private class CloseDialogListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    /**
     * super.onBackPressed is never called, so the activity only finishes through the exit dialog's
     * Yes button. When b() returns true, the listener's B() reloads an ad and then opens the exit
     * dialog.
     */
    override fun onBackPressed() {
        if (interstitialAd != null && interstitialAd!!.b()) {
            interstitialAd!!.j()
            interstitialAd!!.setAdListener(object : AdListener() {
                override fun B() {
                    showInterstitialAd()
                    showExitDialog()
                }
            })
        } else {
            showExitDialog()
        }
    }

    override fun onDestroy() {
        // The listener is passed to e() before super.onDestroy, and util.release runs after it. A
        // throw at any step skips the rest and is only printed.
        try {
            installStateListener?.let { appUpdateManager.e(it) }
            super.onDestroy()
            util.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showInterstitialAd() {
        try {
            // A new request is made only when both c() and b() return false. A null interstitialAd
            // fails the !! inside the try and is only printed.
            if (!interstitialAd!!.c() && !interstitialAd!!.b()) {
                interstitialAd!!.d(Util.createAdRequest())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Privacy Policy Dialog Box
     **/
    class PrivacyPolicyDialog : DialogFragment() {
        /**
         * Bound in onCreateView. Close, disagree and agree all just dismiss the dialog, with no
         * other effect.
         */
        lateinit var shrtTVPrivacy: TextView
        lateinit var shrtTVDisagree: TextView
        lateinit var shrtTVAgree: TextView
        lateinit var shrtIVClose: ImageView

        /**
         * setStyle has to be called before the dialog is created, which is why it runs in
         * onCreate.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NORMAL, R.style.BottomDialogStyle)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val root: View = inflater.inflate(R.layout.shrtfragment_privacy_policy, container, false)
            shrtTVPrivacy = root.findViewById(R.id.tv_privacy)
            shrtTVDisagree = root.findViewById(R.id.tv_disagree)
            shrtTVAgree = root.findViewById(R.id.tv_agree)
            shrtIVClose = root.findViewById(R.id.iv_close)

            shrtIVClose.setOnClickListener { dismiss() }

            shrtTVDisagree.setOnClickListener { dismiss() }

            shrtTVAgree.setOnClickListener { dismiss() }

            // The HTML is parsed in legacy mode on API 24 and above, and with the one-argument
            // call below that. When tAndC is null or empty, the layout's own text stays.
            if (null != tAndC && tAndC!!.isNotEmpty()) {
                val tnc: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(tAndC, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(tAndC)
                }
                shrtTVPrivacy.text = tnc
            }

            return root
        }

        override fun onStart() {
            super.onStart()
            val dialog: Dialog? = this.dialog
            if (dialog != null) {
                // The window is stretched to full width and height once the dialog exists.
                // requireNonNull throws on a null window, so the ?. after it never skips the call.
                Objects.requireNonNull(dialog.window)?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
