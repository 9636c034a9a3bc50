/*
 * Hosts the app's navigation graph and connects sign-in, photo upload and sharing, rewarded ads,
 * back handling and background file downloads. onCreate builds the layout, sets up Google sign-in,
 * stores the messaging token, requests review info and app update info, and then makes sure a
 * shared ApiService exists before loadImageAsync fetches the download list and hands it to
 * downloadFiles. Uploading runs from setImagePath, either straight to showImageDialog or through a
 * rewarded-ad dialog, and the dialog's callback chains uploadImage and postSocialShare between
 * showProgress and dismissProgress. The edited image is kept both in memory and as an edited.png
 * file, while recycleBitmaps also frees bitmaps held statically by InitialFragment and
 * FinalFragment.
 */
package com.callavex.man.shirt.photo.suit.editor.montage.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ads.AppOpenManager
import com.callavex.man.shirt.photo.suit.editor.montage.models.DownloadFilesModel
import com.callavex.man.shirt.photo.suit.editor.montage.models.ResponseCodeModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.callavex.man.shirt.photo.suit.editor.montage.ui.home.HomeFragment
import app.download.AppUtils
import app.download.FileDownloader
import app.download.ImageSaver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import prefs.PrefsHelper
import app.ads2.AdManager
import app.settings.AppConfig
import app.ui.ProgressDialogFragment
import app.binding.LoginBinding
import app.callbacks.BooleanCallback
import app.callbacks.IndexCallback
import app.callbacks.PairCallback
import app.network.ApiService
import app.viewmodel.LoadingViewModel
import app.viewmodel.ProgressViewModel
import app.events.VpnManager
import vpn.VpnStopCallback
import unified.vpn.sdk.UnifiedSdk
import app.callback.ActivityCallbackListener
import app.callback.AppUpdateListener
import app.callback.FacebookLoginCallback
import bottomsheet.LoginSheetFragment
import bottomsheet.ImageDialogFragment
import java.io.File
import kotlin.Deprecated

/**
 * Sign-in results from Google, Facebook and Twitter all reach the shared ActivityCallbackListener,
 * and each route passes its own request code.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Stays null if GoogleSignIn.getClient throws in onCreate; the Google branch of
     * showLoginDialog reads it inside a try that reports a generic error.
     */
    var googleSignInClient: GoogleSignInClient? = null
    /**
     * A new manager is created each time the Facebook option is picked in the login sheet.
     */
    var callbackManager: CallbackManager? = null
    /**
     * The generated setter is renamed on the JVM because its signature would clash with the
     * explicit setImagePath function below; a plain assignment to the property skips that
     * function's checks.
     */
    @set:JvmName("clearImagePath")
    var imagePath: String? = null
    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the result API requires; the listener gets request code 0.
     */
    val signInLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityCallbackListener(this, 0)
    )
    /**
     * The most recently shown image dialog, kept so prepareForNavigation can close it.
     */
    var imageDialog: ImageDialogFragment? = null
    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: LoginBinding
    var reviewManager: ReviewManager? = null
    /**
     * Filled in asynchronously once the review flow request succeeds; while it is null, a
     * successful upload shows no review prompt.
     */
    var reviewInfo: ReviewInfo? = null
    /**
     * In-memory copy of the edited image; setEditedBitmap also writes it to a file that
     * getEditedBitmap(true) can read back.
     */
    private var editedBitmap: Bitmap? = null
    /**
     * Receives the Firebase messaging token once the token task succeeds.
     */
    private val primaryViewModel: ProgressViewModel by viewModels()
    /**
     * Its loading value is set to true after an upload and share both succeed.
     */
    private val secondaryViewModel: LoadingViewModel by viewModels()
    var previewBitmap: Bitmap? = null
    /**
     * Set in onCreate; onBackPressed reads its current destination to choose how back behaves.
     */
    var navController: NavController? = null
    /**
     * Null until a load callback delivers an ad, and reset to null when the ad is dismissed so the
     * next loadRewardedAd call loads a new one.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Read when a rewarded ad is dismissed: if true, the image dialog opens at that point.
     */
    var showPendingDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the delegate applies the light theme before any view is
        // inflated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        // Inflate the activity layout and bind the login button
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val root = view as ConstraintLayout
        // Matches generated view-binding code: a missing login button fails at once with the
        // resource name instead of failing later on use.
        val loginButton = ViewBindings.findChildViewById<LoginButton>(view, R.id.loginButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.loginButton)
            )
        binding = LoginBinding(root, loginButton)
        setContentView(root)
        val isVpnAd = VpnManager.adsType
        // For adsType values 2, 3 or 4 the ad settings load in a MainScope coroutine, which is not
        // tied to this activity's lifecycle.
        if (isVpnAd == 2 || isVpnAd == 4 || isVpnAd == 3) {
            val app = application as ApplicationClass
            MainScope().launch { app.loadAdSettings() }
        }
        // The extra defaults to -1 when it is absent, so only launches that carry typeNotification
        // 2 forward type 2 to the home fragment.
        if (intent.getIntExtra("typeNotification", -1) == 2) {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            notifyHomeFragment(2, bundle)
        }
        // Asking for an ID token with the web client id makes the signed-in Google account carry a
        // token that can become a Firebase credential.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id_google)).requestEmail().build()
        try {
            googleSignInClient = GoogleSignIn.getClient(this, gso)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The token arrives asynchronously, and a failed task leaves the view model untouched.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                primaryViewModel.setMessageToken(task.result)
            }
        }
        // Looks up the controller from the view with this ID, so it has to run after
        // setContentView.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Built from the remote-config site_url, so it reflects whatever value the config holds at
        // creation time.
        AppConfig.extraUrl = AppUtils.getRemoteConfigString("site_url") + "/Suit_App/SocialSuit"
        reviewManager = ReviewManagerFactory.create(this)
        val manager = reviewManager?.requestReviewFlow()
        // The review info is kept for the prompt after an upload.
        manager?.addOnCompleteListener { if (it.isSuccessful) reviewInfo = it.result }
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        // The task result goes to the listener only on success; a failed update check has no
        // effect.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        val listener: AppUpdateListener = AppUpdateListener(appUpdateManager, this)
        appUpdateInfoTask.addOnSuccessListener { listener(it) }
        // The listener is unregistered at ON_DESTROY so the update manager no longer holds it once
        // the activity is gone.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) appUpdateManager.unregisterListener(listener)
        })
        // The order matters: loadImageAsync reads ApplicationClass.adSettingsApi, so the shared
        // ApiService is created first, and an existing instance is reused rather than replaced.
        lifecycleScope.launch {
            if (ApplicationClass.adSettingsApi == null) {
                if (ApiService.instance == null) ApiService.instance = ApiService(this@MainActivity)
                ApplicationClass.adSettingsApi = ApiService.instance
            }
            loadImageAsync(this@MainActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume so the latest remote-config site_url is used for post image
        // links.
        AppConfig.postPhotoUrl =
            AppUtils.getRemoteConfigString("site_url") + "/Suit_App/SocialSuit/post_images/"
    }

    /**
     * Returns early when the application is not ApplicationClass or has no app-open manager, and
     * in that case isActive is left unchanged; otherwise the VPN stops only when a vpnManager
     * exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        val app = application
        if (app !is ApplicationClass) return
        val appOpenManager: AppOpenManager = app.appOpenManager ?: return
        val vpnManager = app.vpnManager
        if (vpnManager != null && appOpenManager.currentActivity != null) {
            appOpenManager.currentActivity = null
        }
        isActive = false
        if (vpnManager != null) {
            UnifiedSdk.getInstance().vpn.stop("m_ui", VpnStopCallback(vpnManager))
        }
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        // The display name is the resolved resource name of the destination ID, which is why it is
        // compared with full package-qualified strings.
        val displayName = navController?.currentDestination?.displayName
        if (displayName == "com.callavex.man.shirt.photo.suit.editor.montage:id/homeFragment") {
            // Takes the activity's first fragment as the nav host; if the cast fails, control
            // falls through to the default back handling.
            val navHostFragment = supportFragmentManager.fragments.first() as? NavHostFragment
            if (navHostFragment != null) {
                for (fragment in navHostFragment.childFragmentManager.fragments) {
                    if (fragment.isAdded && fragment is HomeFragment) {
                        // Tab mode 1 asks before exiting. For a fragment opened with from
                        // "fromFinal", tab mode 2 switches to tab 3 and any other mode pops the
                        // back stack; everything else goes to tab 1. For example, no arguments
                        // with tab mode 2 ends in showTab(1).
                        if (fragment.tabMode == 1) {
                            AppUtils.showExitDialog(this, 2, BooleanCallback { exit ->
                                if (exit) finish()
                            })
                            continue
                        }
                        val from: String? = if (fragment.arguments != null) {
                            val fromArgument = fragment.arguments?.getString("from")
                            if (!fromArgument.isNullOrEmpty()) fragment.arguments?.getString("from") else ""
                        } else ""
                        if (!from.isNullOrEmpty() && from == "fromFinal") {
                            if (fragment.tabMode == 2) {
                                fragment.showTab(3, null)
                                continue
                            }
                            navController?.popBackStack()
                            continue
                        }
                        fragment.showTab(1, null)
                    }
                }
                // Returning here means back on the home screen never reaches the default handler,
                // so the activity only finishes through the exit dialog.
                return
            }
        } else if (displayName == "com.callavex.man.shirt.photo.suit.editor.montage:id/finalFragment") {
            // After confirmation the dispatcher runs its registered callbacks or its fallback
            // rather than this override, so the dialog is not shown again.
            AppUtils.showConfirmDialog(
                this,
                message = getString(R.string.go_back_lose_progress),
                callback = BooleanCallback { confirmed ->
                    if (confirmed) onBackPressedDispatcher.onBackPressed()
                }
            )
            return
        }
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Passes the type and bundle to each added HomeFragment inside the nav host, and does nothing
     * when the first fragment is not a NavHostFragment.
     */
    fun notifyHomeFragment(type: Int, bundle: Bundle?) {
        val navHostFragment = supportFragmentManager.fragments.first() as? NavHostFragment ?: return
        val innerFragments =
            navHostFragment.childFragmentManager.fragments
        for (fragment in innerFragments) {

            if (!fragment.isAdded) continue
            if (fragment is HomeFragment) {
                fragment.showTab(type, bundle)
            }
        }
    }

    /**
     * A null credential ends the flow by dismissing progress; with no Firebase auth instance
     * nothing is called, and the progress dialog stays up. The requestId goes to the listener so
     * it can tell the sign-in routes apart.
     */
    fun signInWithCredential(credential: AuthCredential?, requestId: Int) {
        if (credential == null) {
            dismissProgress()
            return
        }
        val analytics = ApplicationClass.analytics
        val auth = ApplicationClass.auth
        if (auth != null) {
            val task = auth.signInWithCredential(credential)
            task.addOnCompleteListener(
                this,
                ActivityCallbackListener(this@MainActivity, requestId)
            )
        }
    }

    /**
     * With loadFromFile false the in-memory copy is returned as is, even if null. With true, an
     * invalid copy is replaced by decoding edited.png from the pictures directory, any exception
     * or out-of-memory error is turned into null, and a toast appears if the image is still
     * invalid.
     */
    fun getEditedBitmap(loadFromFile: Boolean): Bitmap? {
        if (!loadFromFile) return editedBitmap
        if (!AppUtils.isBitmapValid(editedBitmap)) {
            editedBitmap = try {
                val filePath = File(AppUtils.getPicturesDirPath(this), "edited.png").path
                if (filePath.isNotEmpty()) {
                    try {
                        BitmapFactory.decodeFile(filePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                        null
                    }
                } else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                null
            }
            if (!AppUtils.isBitmapValid(editedBitmap)) AppUtils.showToast(
                this,
                getString(R.string.invalid_image_select_again)
            )
        }
        return editedBitmap
    }

    var pendingMessage = ""
    /**
     * Each call shows a new dialog under the "progressTag" tag that dismissProgress looks up;
     * exceptions while showing are swallowed.
     */
    fun showProgress() {
        try {
            val fragment: FragmentManager = supportFragmentManager
            ProgressDialogFragment().show(fragment, "progressTag")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun dismissProgress() {
        try {
            val fm: FragmentManager = supportFragmentManager
            val progressDialog: Fragment? = fm.findFragmentByTag("progressTag")
            // Dismissing with state loss allowed avoids an exception when this runs after the
            // activity has saved its state.
            if (progressDialog != null && progressDialog is ProgressDialogFragment) progressDialog.dismissAllowingStateLoss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each static bitmap is recycled only while it is still valid and is then set to null, so
     * later validity checks on it fail instead of touching a recycled bitmap.
     */
    fun recycleBitmaps() {
        try {
            // Goes through setEditedBitmap, so the in-memory copy is dropped and ImageSaver is
            // also called with null.
            setEditedBitmap(null)
            if (AppUtils.isBitmapValid(InitialFragment.eraserBitmap)) {
                InitialFragment.eraserBitmap?.recycle()
                InitialFragment.eraserBitmap = null
            }
            if (AppUtils.isBitmapValid(InitialFragment.mainBackgroundBitmap)) {
                InitialFragment.mainBackgroundBitmap?.recycle()
                InitialFragment.mainBackgroundBitmap = null
            }
            if (AppUtils.isBitmapValid(FinalFragment.foregroundBitmap)) {
                FinalFragment.foregroundBitmap?.recycle()
                FinalFragment.foregroundBitmap = null
            }
            if (AppUtils.isBitmapValid(FinalFragment.backgroundBitmap)) {
                FinalFragment.backgroundBitmap?.recycle()
                FinalFragment.backgroundBitmap = null
            }
            FinalFragment.clearAllBitmapPools()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    /**
     * The field changes at once, but the file write runs in lifecycleScope, so it is cancelled if
     * the activity is destroyed first.
     */
    fun setEditedBitmap(bitmap: Bitmap?) {
        this.editedBitmap = bitmap
        // The file copy lets getEditedBitmap(true) read the image again after it is dropped.
        lifecycleScope.launch {
            ImageSaver.saveImage(this@MainActivity, bitmap)
        }
    }

    // Closes what this activity shows over the home screen before it changes tab
    fun prepareForNavigation() {
        dismissProgress()
        imageDialog?.dismissAllowingStateLoss()
    }

    /**
     * The image path is captured when this is called and passed to the dialog as "imageUri". The
     * listener is set on the static field before the dialog is shown. Its title is used as the
     * file path to upload, and an empty title ends with a toast before any progress is shown.
     */
    fun showImageDialog() {
        val path = imagePath
        val listener = PairCallback { title: String?, caption: String? ->
            if (title.isNullOrEmpty()) {
                AppUtils.showToast(
                    this@MainActivity,
                    getString(R.string.something_went_wrong)
                )
                return@PairCallback
            }
            showProgress()
            lifecycleScope.launch {
                // The user id names the uploader; the stored image name then makes the post.
                val user = AppUtils.getUser()
                val imageName = uploadImage(this@MainActivity, File(title), user?.uid)
                // Because of short-circuiting, postSocialShare runs only when both user and
                // imageName are non-null, and any failure goes through showErrorMessage, which
                // also dismisses progress.
                if (user == null || imageName == null || !postSocialShare(this@MainActivity, user.socialId, user.uid, caption, imageName)) {
                    showErrorMessage(getString(R.string.something_went_wrong))
                    return@launch
                }
                dismissProgress()
                reviewInfo?.let { reviewManager?.launchReviewFlow(this@MainActivity, it) }
                // The lifecycleScope coroutine runs on the main dispatcher, so setting value
                // directly is allowed here.
                secondaryViewModel.loading.value = true
            }
        }
        val dialog = ImageDialogFragment()
        ImageDialogFragment.listener = listener
        val bundle = Bundle()
        bundle.putString("imageUri", path)
        dialog.arguments = bundle
        imageDialog = dialog
        try {
            dialog.show(supportFragmentManager, ImageDialogFragment::class.java.simpleName)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * An empty path stops with a toast. Otherwise a user whose uploads value is non-empty and not
     * "0" goes through the rewarded-video dialog: for example, "2" shows that dialog, while "0" or
     * null opens the image dialog directly. If the user agrees but no ad has loaded, a new load is
     * started and a toast is shown.
     */
    fun setImagePath(imagePath: String?) {
        this.imagePath = imagePath
        if (TextUtils.isEmpty(this.imagePath)) {
            AppUtils.showToast(this@MainActivity, getString(R.string.image_invalid))
            return
        }
        val user = AppUtils.getUser()
        val canUpload = !TextUtils.isEmpty(user?.uploads) && user?.uploads != "0"
        if (canUpload) {
            loadRewardedAd() // Preload ad before showing dialog

            AppUtils.showRewardedVideoDialog(
                this,
                1991,
                null,
                BooleanCallback { perform ->
                    if (perform) {
                        // A loaded ad is shown with request code 1 for the listener.
                        rewardedAd?.let { ad -> ad.show(this, ActivityCallbackListener(this, 1)) }
                            ?: run {
                                loadRewardedAd()
                                AppUtils.showToast(this, getString(R.string.no_video_available))
                            }
                    }
                }
            )
        } else showImageDialog()
    }

    private fun loadRewardedAd() {
        // The ifEmpty block returns from the whole function, so nothing loads when no ad id is
        // configured.
        val adId = AdManager.getAdId(this, "reward_ad_id").ifEmpty { return }

        val callback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null

                // Show dialog AFTER ad is dismissed
                if (showPendingDialog) {
                    showImageDialog()
                }
            }

            override fun onAdShowedFullScreenContent() {}
        }
        // Only loads while no ad is cached, so repeated calls with an ad waiting do nothing.
        if (rewardedAd == null) {
            try {

                RewardedAd.load(this, adId, AdManager.buildAdRequest(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            rewardedAd = ad
                            // The dismissal callback is attached only to an ad that actually
                            // loaded.
                            ad.fullScreenContentCallback = callback
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Index 0 does nothing; every other index shows progress first. Index 1 starts Google sign-in
     * through the launcher, 2 clicks the hidden Facebook login button, and 3 signs in with Twitter
     * through Firebase OAuth. The success paths pass the index on as the request id.
     */
    fun showLoginDialog() {
        val callback = IndexCallback { index: Int ->
            if (index != 0) showProgress()
            when (index) {
                1 -> {
                    try {
                        signInLauncher.launch(googleSignInClient!!.signInIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showErrorMessage(getString(R.string.something_went_wrong))
                    }
                }

                2 -> {
                    callbackManager = CallbackManager.Factory.create()
                    // The hidden LoginButton from the layout is configured and clicked in code, so
                    // the Facebook login starts without the user touching that button.
                    binding.loginButton.setPermissions("email", "public_profile")
                    binding.loginButton.registerCallback(
                        callbackManager!!,
                        FacebookLoginCallback(this)
                    )
                    binding.loginButton.performClick() // Open Facebook login
                }

                3 -> {
                    try {
                        val provider = OAuthProvider.newBuilder("twitter.com")
                        var pending: Task<AuthResult>? = null
                        val currentUserAuth =
                            ApplicationClass.auth
                        // A pending Firebase result, present when a provider sign-in was already
                        // under way, is used instead of starting a second flow; the two failure
                        // paths use request codes 2 and 3.
                        if (currentUserAuth != null) pending = currentUserAuth.pendingAuthResult
                        if (pending != null) {
                            pending.addOnSuccessListener { authResult: AuthResult ->
                                signInWithCredential(authResult.credential, index)
                            }
                                .addOnFailureListener(ActivityCallbackListener(this, 2))
                        } else {
                            val signInAuth =
                                ApplicationClass.auth
                            if (signInAuth != null) {
                                val pendingResultTask = signInAuth
                                    .startActivityForSignInWithProvider(this, provider.build())
                                pendingResultTask?.addOnSuccessListener { authResult: AuthResult ->
                                    signInWithCredential(authResult.credential, index)
                                }
                                    ?.addOnFailureListener(ActivityCallbackListener(this, 3))
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        // The callback goes through a static field on the sheet class, so it is set before show.
        val loginSheet = LoginSheetFragment()
        LoginSheetFragment.listener = callback
        loginSheet.show(supportFragmentManager, LoginSheetFragment::class.java.simpleName)
    }

    /**
     * Dismisses progress first, so any flow that ends in an error also clears the progress dialog.
     */
    fun showErrorMessage(error: String) {
        dismissProgress()
        AppUtils.showToast(this, error)
    }

    companion object Error {
        // Method to handle error messages
        @JvmStatic
        fun showError(activity: MainActivity) {
            activity.showErrorMessage(activity.getString(R.string.something_went_wrong))
        }

        @JvmField
        var isActive = false

        @JvmField
        var photoPaths: ArrayList<String> = ArrayList<String>()

        /**
         * Reads the file through a file Uri into a multipart "file" part and sends tags as plain
         * text. It returns the server's responseMsg only when the response flag is true, which the
         * caller uses as the stored image name. On success it adds one to the user's uploads count
         * (for example "3" becomes "4", and null becomes the string "null"), saves the user JSON
         * under "user", and deletes the local file.
         */
        @JvmStatic
        suspend fun uploadImage(
            activity: MainActivity,
            filePath: File,
            tags: String?
        ): String? {
            if (activity.contentResolver == null) return null
            val inputStream = try {
                activity.contentResolver.openInputStream(Uri.fromFile(filePath))
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
            val imageBytes = inputStream?.use { AppUtils.readStreamBytes(it) }
            val requestBody = imageBytes!!.toRequestBody("image/*".toMediaTypeOrNull())
            // Prepare file part
            val multipartFile = MultipartBody.Part.createFormData(
                "file", filePath.name, requestBody
            )

            // Prepare strings
            if (tags == null) return null
            val jobIdRequestBody: RequestBody = tags.toRequestBody("text/plain".toMediaType())

            // A missing API instance or a thrown call both give a null response, so the function
            // returns null.
            val response: ResponseCodeModel? = try {
                ApplicationClass.adSettingsApi?.uploadPost(jobIdRequestBody, multipartFile)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
            if (response != null && AppUtils.isTrueFlag(response.responseCode)) {
                val user = AppUtils.getUser()
                if (user != null && ApplicationClass.appTracker != null) {
                    val uploads = user.uploads
                    user.uploads = (if (uploads != null) Integer.parseInt(uploads) + 1 else null).toString()
                    if (ApplicationClass.appTracker != null) {
                        PrefsHelper.putValue(
                            "type_string", "user", Gson().toJson(user)
                        )
                    }
                }
                if (filePath.exists()) {
                    filePath.delete()
                }
                return response.responseMsg
            }
            return null
        }

        /**
         * Builds the form fields for the share request, with an empty description when the caption
         * is null or empty, and returns true only when the response exists and its flag is true; a
         * thrown call counts as failure.
         */
        @JvmStatic
        suspend fun postSocialShare(
            activity: MainActivity,
            socialId: String,
            userId: String,
            caption: String?,
            imageUrl: String
        ): Boolean {
            val params: HashMap<String, String> = HashMap<String, String>()
            params["social_id"] = socialId
            params["user_id"] = userId
            if (!caption.isNullOrEmpty()) params["post_description"] =
                caption else params["post_description"] = ""
            params["post_image_url"] = imageUrl
            params["post_app_url"] = AppUtils.getRemoteConfigString("app_link")
            params["app_name"] = activity.getString(R.string.app_name)

            val response: ResponseCodeModel? = try {
                ApplicationClass.adSettingsApi?.sharePost(params)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
            if (response != null && AppUtils.isTrueFlag(response.responseCode)) {
                return true
            }
            return false
        }

        /**
         * Fetches the download list on the IO dispatcher and hands it to downloadFiles on the main
         * dispatcher; a failed or missing API leaves the list null and nothing is downloaded.
         */
        @JvmStatic
        suspend fun loadImageAsync(activity: MainActivity) {
            var downloadUrls: ArrayList<String>? = null
            withContext(Dispatchers.IO) {
                try {
                    downloadUrls = ApplicationClass.adSettingsApi?.getDownloadFiles()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.Main) {
                downloadUrls?.let { downloadFiles(activity, it) }
            }
        }


        // Function to download files only if they are not already cached
        @JvmStatic
        fun downloadFiles(activity: MainActivity, photoPaths: ArrayList<String>) {
            // The list is kept, so loadFilterFiles finds the packs by their downloaded names.
            MainActivity.photoPaths = photoPaths
            val files = ArrayList<DownloadFilesModel>()
            // Each url gets its fixed download id
            try {
                files.add(DownloadFilesModel(photoPaths[0], 1952))
                files.add(DownloadFilesModel(photoPaths[1], 1953))
                files.add(DownloadFilesModel(photoPaths[2], 1950))
                files.add(DownloadFilesModel(photoPaths[3], 1951))
                files.add(DownloadFilesModel(photoPaths[4], 1954))
                files.add(DownloadFilesModel(photoPaths[5], 1955))
                files.add(DownloadFilesModel(photoPaths[6], 1956))
                files.add(DownloadFilesModel(photoPaths[7], 1957))
                files.add(DownloadFilesModel(photoPaths[8], 1958))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Use coroutines to download files in parallel
            for (file in files) {
                if (!file.url.isNullOrEmpty()) {
                    val fileName = File(file.url).name
                    if (!AppUtils.isFileCached(activity, fileName)) { // Check if file is cached
                        if (!file.url.isNullOrEmpty() && file.downloadId > 0) {
                            // Each download gets its own IO scope, which is not tied to this
                            // activity, so downloads keep running after it is destroyed.
                            CoroutineScope(Job() + Dispatchers.IO).launch {
                                FileDownloader(activity, file).download()
                            }
                        }
                    }
                }
            }
        }
    }
}
