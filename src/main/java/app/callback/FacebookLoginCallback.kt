/*
 * Turns each outcome of the Facebook login into a MainActivity call: success hands on a
 * credential, a cancel only closes the progress dialog, and an error shows a message.
 */
package app.callback

import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider

/**
 * The Facebook login button's result: its access token signs in to Firebase as request 2.
 */
class FacebookLoginCallback(private val activity: MainActivity) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {
        activity.signInWithCredential(FacebookAuthProvider.getCredential(result.accessToken.token), 2)
    }

    override fun onCancel() {
        activity.dismissProgress()
    }

    override fun onError(error: FacebookException) {
        // A FacebookException without a message still shows text, the generic something_went_wrong
        // string.
        activity.showErrorMessage(error.message ?: activity.getString(R.string.something_went_wrong))
    }
}
