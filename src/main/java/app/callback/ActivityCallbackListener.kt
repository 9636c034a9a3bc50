/*
 * Turns sign-in and reward callbacks into actions on MainActivity. One class implements four
 * listener interfaces, and requestCode only matters in onComplete. A Google sign-in result becomes
 * a Firebase credential handed back to the activity. A finished Firebase sign-in builds a login
 * request for the app's server, stores the returned user and sets a shared progress flag. A
 * failure only shows an error.
 */
package app.callback

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.download.AppUtils
import app.viewmodel.ProgressViewModel
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import kotlinx.coroutines.launch
import prefs.PrefsHelper

/**
 * The activity's results by request code: 0 the Google sign-in screen, 1 a rewarded ad watched to
 * the end, 2 and 3 a failed Twitter sign-in, and 1 to 3 a finished Firebase sign-in of Google,
 * Facebook or Twitter, which then logs in to the app's server.
 */
class ActivityCallbackListener(private val activity: MainActivity, private val requestCode: Int) :
    ActivityResultCallback<ActivityResult>,
    OnUserEarnedRewardListener,
    OnFailureListener,
    OnCompleteListener<AuthResult> {

    /**
     * Treats every result as a Google sign-in, whatever requestCode this instance has. A failed or
     * cancelled result makes getResult throw ApiException, which lands in the catch.
     */
    override fun onActivityResult(result: ActivityResult) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .getResult(ApiException::class.java)
            // Passes the code 1, the value that onComplete maps to login_type "google".
            activity.signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null), 1)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.showErrorMessage(activity.getString(R.string.something_went_wrong))
        }
    }

    // The upload dialog opens once the ad is closed.
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        activity.showPendingDialog = true
    }

    override fun onFailure(e: Exception) {
        activity.showErrorMessage(e.message ?: activity.getString(R.string.something_went_wrong))
    }

    override fun onComplete(task: Task<AuthResult>) {
        // task.result is read only after isSuccessful, because reading a failed Task's result
        // throws.
        val firebaseUser = if (task.isSuccessful) task.result?.user else null
        if (firebaseUser == null) {
            activity.showErrorMessage(activity.getString(R.string.something_went_wrong))
            return
        }
        // This ViewModel is scoped to the activity, so it is the same instance the activity's
        // other code gets, and the progress value set below is visible there.
        val viewModel = ViewModelProvider(activity).get(ProgressViewModel::class.java)
        val params = HashMap<String, String>()
        params["social_id"] = firebaseUser.uid
        params["full_name"] = firebaseUser.displayName ?: ""
        params["email"] = firebaseUser.email ?: ""
        params["user_image"] = firebaseUser.photoUrl?.toString() ?: ""
        // Any code other than 1 or 2, such as 0 or 3, is sent as "twitter". For example,
        // requestCode 2 gives "facebook".
        params["login_type"] = when (requestCode) {
            1 -> "google"
            2 -> "facebook"
            else -> "twitter"
        }
        params["fcm_token"] = viewModel.messageToken
        params["app_name"] = activity.getString(R.string.app_name)
        // Runs in the activity's lifecycle scope, so the request is cancelled if the activity is
        // destroyed first.
        activity.lifecycleScope.launch {
            val userData = try {
                // A null link anywhere in this chain, a null body or a thrown exception all leave
                // userData null, which takes the error path below.
                ApplicationClass.adSettingsApi?.api?.login(params)?.body()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val user = userData?.user
            if (user == null || !AppUtils.isTrueFlag(userData.responseCode)) {
                activity.showErrorMessage(AppUtils.getOrDefaultMessage(activity, userData?.responseMsg))
                return@launch
            }
            // Only a non-null user with a true response flag is stored, as Gson JSON, before the
            // progress is dismissed and the flag is set.
            PrefsHelper.putValue("type_string", "user", Gson().toJson(user))
            activity.dismissProgress()
            viewModel.progress.value = true
        }
    }
}
