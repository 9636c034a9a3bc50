/*
 * Gathers the app's shared helpers into one singleton: preference-backed session and unlock state,
 * Remote Config lookups, dialogs, image loading and resizing, file and URI paths, native ads,
 * sharing and network client setup. Feature locks work in pairs: a Remote Config key lists locked
 * positions, a saveUnlocked* method appends a '#'-separated record under a preference key, and the
 * matching is*Unlocked method reads that record back. Preference reads go through the static
 * PrefsHelper only when ApplicationClass.prefsHelper is set, and otherwise fall back to a default.
 * Feature packs live under getDownloadsDirPath, where loadFilterFiles extracts and lists them, or
 * asks the server through sendFeatureRequest when nothing is cached. Many methods catch their own
 * exceptions and report failure as a callback value, null, an empty result or a printed stack
 * trace.
 */
package app.download

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewbinding.ViewBindings
import app.download.DialogButtonListener
import app.adapters.PostDialogClickListener
import app.ads2.AdManager
import app.callbacks.BitmapCallback
import app.callbacks.BooleanCallback
import app.callbacks.NativeAdCallback
import bottomsheet.LoginResultListener
import app.network.ApiService2
import app.network.AuthInterceptor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.login.LoginManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.util.ArrayUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.GsonBuilder
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermissionUtil
import com.gun0912.tedpermission.normal.TedPermission
import com.callavex.man.shirt.photo.suit.editor.montage.ApplicationClass
import com.callavex.man.shirt.photo.suit.editor.montage.R
import com.callavex.man.shirt.photo.suit.editor.montage.models.User
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.squareup.picasso.Picasso
import com.squareup.picasso.Picasso.LoadedFrom
import com.squareup.picasso.Target
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Arrays
import java.util.ConcurrentModificationException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import prefs.PrefsHelper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppUtils {

    /**
     * Accepts names ending in .png, .jpg or .jpeg in all-lower or all-upper case only, so
     * "photo.Jpg" is rejected. A null name throws from the !! operator. Used by listImageFiles.
     */
    class ImageFileFilter : FilenameFilter {
        override fun accept(dir: File?, name: String?): Boolean {
            return name!!.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg")
            || name.endsWith(".JPG") || name.endsWith(".jpeg") || name.endsWith(".JPEG")
        }
    }

    /**
     * Restores the signed-in user from the JSON string stored under the "user" preference. An
     * empty string yields null, and a string Gson cannot parse is printed and also yields null.
     */
    fun getUser(): User? {
        val gson = GsonBuilder().create()
        var user: User? = null
        val saved = (if (ApplicationClass.prefsHelper != null) PrefsHelper.getValue("type_string", "user", null)
            else null) as String
        if (saved.isEmpty()) {
            return null
        }
        try {
            user = gson.fromJson(saved, User::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return user
    }


    /**
     * Decides the feed layout. An explicit "feed_view" preference wins; otherwise the Remote
     * Config value "feed_view_type" must equal "1". With no prefsHelper the answer stays true.
     */
    fun isFeedView() : Boolean {
        var flag = true
        if (ApplicationClass.prefsHelper != null) {
            // Checks that the key is present rather than reading its value, so a stored false is
            // honoured instead of falling through to Remote Config.
            if (PrefsHelper.preferences.contains("feed_view")) {
                flag = (if (ApplicationClass.prefsHelper != null) PrefsHelper.getValue("type_boolean", "feed_view", true)
                    else null) as Boolean
            }
            else {
                flag = (getRemoteConfigString("feed_view_type") == "1")
            }
        }
        return flag
    }

    /**
     * Defaults to true both when no preference helper exists and when "postNotification" was never
     * stored.
     */
    fun shouldPostNotification() : Boolean {
        if (ApplicationClass.prefsHelper == null) {
            return true
        }
        return PrefsHelper.getValue("type_boolean", "postNotification", true) as Boolean
    }



    /**
     * Sends a parameterless analytics event. Null or empty keys are skipped, a null analytics
     * instance is skipped by the safe call, and any exception from logging is only printed.
     */
    fun logFirebaseEvent(eventKey: String?) {
        try {
            if (!eventKey.isNullOrEmpty()) {
                ApplicationClass.analytics?.logEvent(eventKey, Bundle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends a paint-filter position to the unlock record under "paint_filter_unlock", which
     * isPaintFilterUnlocked splits on '#'. Example: a stored "3#7" and position 9 become "3#7#9";
     * with nothing stored the record is just "9". A position already present is appended again.
     */
    fun saveUnlockedPaintFilter(position: Int) {
        val saved = if (ApplicationClass.prefsHelper != null)
            PrefsHelper.getValue("type_string", "paint_filter_unlock", null)?.toString() else null
        val uPositions = if (!saved.isNullOrEmpty()) {
            // The record is joined with '#', so it normally holds no comma and split(",")[0]
            // returns the whole stored string.
            saved.split(",").toTypedArray()[0] + "#" + position
        }
        else {
            position.toString()
        }
        if (ApplicationClass.prefsHelper != null) {
            PrefsHelper.putValue("type_string", "paint_filter_unlock", uPositions)
        }
    }

    /**
     * Same append logic as saveUnlockedPaintFilter, under "suit_unlock", which isSuitUnlocked
     * reads.
     */
    fun saveUnlockedSuit(position: Int) {
        val saved = if (ApplicationClass.prefsHelper != null)
            PrefsHelper.getValue("type_string", "suit_unlock", null)?.toString() else null
        val uPositions = if (!saved.isNullOrEmpty()) {
            saved.split(",").toTypedArray()[0] + "#" + position
        }
        else {
            position.toString()
        }
        if (ApplicationClass.prefsHelper != null) {
            PrefsHelper.putValue("type_string", "suit_unlock", uPositions)
        }
    }

    // Same '#'-joined format, under "magic_brush_unlock", read by isMagicBrushUnlocked.
    fun saveUnlockedMagicBrush(position: Int) {
        val saved = if (ApplicationClass.prefsHelper != null)
            PrefsHelper.getValue("type_string", "magic_brush_unlock", null)?.toString() else null
        // Example: a stored "2" and position 4 give "2#4".
        val uPositions = if (!saved.isNullOrEmpty()) saved.split(",").toTypedArray()[0] + "#" + position else position.toString()
        if (ApplicationClass.prefsHelper != null) {
            PrefsHelper.putValue("type_string", "magic_brush_unlock", uPositions)
        }
    }

    /**
     * Shows the privacy-policy dialog in one of two modes. With a listener, the Agree and Disagree
     * cards report codes 4 and 5 through DialogButtonListener; without one, only the OK text is
     * shown and reports code 2 with no callback. The message is HTML taken from the Remote Config
     * "privacy_text" value.
     */
    fun showPrivacyPolicyDialog(context: FragmentActivity, listener: LoginResultListener?) {
        val root = context.layoutInflater.inflate(R.layout.dialog_privacy_policy, null, false)
        // Each lookup throws a NullPointerException naming the missing id if the inflated layout
        // lacks that view, so the layout must keep all six ids.
        val cardViewAgree = ViewBindings.findChildViewById<MaterialCardView>(root, R.id.cardViewAgree)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cardViewAgree))
        val cardViewDisAgree = ViewBindings.findChildViewById<MaterialCardView>(root, R.id.cardViewDisAgree)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cardViewDisAgree))
        // Looked up only to confirm the view exists; the result is not kept.
        ViewBindings.findChildViewById<RelativeLayout>(root, R.id.relativeAgreeDisagree)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.relativeAgreeDisagree))
        val textViewMessage = ViewBindings.findChildViewById<TextView>(root, R.id.textViewMessage)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewMessage))
        val textViewOk = ViewBindings.findChildViewById<TextView>(root, R.id.textViewOk)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewOk))
        ViewBindings.findChildViewById<TextView>(root, R.id.textViewTitle)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewTitle))
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(root)
        if (listener != null) {
            textViewOk.visibility = View.GONE
            cardViewAgree.visibility = View.VISIBLE
            cardViewDisAgree.visibility = View.VISIBLE
            cardViewAgree.setOnClickListener(DialogButtonListener(listener, dialog, 4))
            cardViewDisAgree.setOnClickListener(DialogButtonListener(listener, dialog, 5))
        }
        else {
            cardViewAgree.visibility = View.GONE
            cardViewDisAgree.visibility = View.GONE
            textViewOk.visibility = View.VISIBLE
            // Here the dialog is passed first and the listener is null, the reverse of the
            // argument order used for the two cards above.
            textViewOk.setOnClickListener(DialogButtonListener(dialog, null, 2))
        }
        val privacyText = getPrivacyText()
        // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the single-argument form.
        val text : Spanned  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(privacyText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(privacyText)
        }
        textViewMessage.text = text
        // The transparent inset background leaves 50 px of empty margin on every side of the
        // window.
        val d = ColorDrawable(Color.TRANSPARENT)
        val px200 = 50
        val inset = InsetDrawable(d, px200)
        dialog.window!!.setBackgroundDrawable(inset)
        dialog.show()
        // Stretches the window to full width and height; the inset background keeps the visible
        // card 50 px from each edge.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Ends the session on every channel: wipes all stored preferences, logs out of Facebook, signs
     * out of and revokes the Google account, then signs out ApplicationClass.auth. An exception in
     * a later step stops the steps after it and is only printed.
     */
    fun clearSession(context: Context) {
        try {
            if (ApplicationClass.prefsHelper != null) {
                // clear() drops every key, not just the user, so unlock records and the feed_view
                // choice are also erased; apply() writes asynchronously.
                PrefsHelper.editor.clear()
                PrefsHelper.editor.apply()
            }
            try {
                // A Facebook logout failure is swallowed on its own so the Google and auth
                // sign-outs still run.
                LoginManager.getInstance().logOut()
            } catch (e: java.lang.Exception) {
            }
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
            val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
            mGoogleSignInClient.signOut()
            mGoogleSignInClient.revokeAccess()
            ApplicationClass.auth?.signOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Abbreviates counts in powers of 1000. exp is the base-1000 logarithm truncated: 1500 gives
     * ln(1500)/ln(1000) ≈ 1.06, so exp 1 and "1.5 k"; 2,300,000 gives exp 2 and "2.3 M". Counts
     * under 1000, including negatives, are returned as plain digits. The suffix string covers exp
     * 1 to 6, which is enough for Long.MAX_VALUE. Formatting follows the default locale.
     */
    @SuppressLint("DefaultLocale")
    fun formatCount(count: Long): String {
        if (count < 1000) return "" + count
        val exp = (ln(count.toDouble()) / ln(1000.0)).toInt()
        return String.format("%.1f %c", count / Math.pow(1000.0, exp.toDouble()), "kMGTPE"[exp - 1])
    }

    @Throws(IOException::class)
    fun createImagePart(
        context: Context,
        fileName: String, bitmap: Bitmap
    ): MultipartBody.Part {
        val image: MultipartBody.Part
        val imageFile = File(context.cacheDir, fileName)
        imageFile.createNewFile() //create empty file in cache directory
        try {
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument 0 does not lower the quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos) //compress bitmap
            val bitmapData = bos.toByteArray() //convert bitmap to bytes
            var fos: FileOutputStream? = null //write bytes to imageFile
            // If the file cannot be opened, fos stays null and the safe calls below skip the
            // write, flush and close.
            try {
                fos = FileOutputStream(imageFile)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            try {
                fos?.write(bitmapData)
                fos?.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                fos?.close()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
        }

        //make inputStream be the imageFile's inputStream
        val inS = context.contentResolver.openInputStream(Uri.fromFile(imageFile))

        //convert inputStream to byteArray
        val array: ByteArray = inS!!.use { readStreamBytes(it) }

        //make RequestBody with byteArray
        val body = array.toRequestBody("image/*".toMediaTypeOrNull(), 0, array.size)

        //make MultipartBody with body
        image = MultipartBody.Part.createFormData("files", imageFile.name, body)
        return image
    }

    /**
     * True when a file with this name exists in the folder from getDownloadsDirPath; null or empty
     * names give false. The name is appended directly, so it may include subfolders.
     */
    fun isFileCached(context: Context, s: String?) : Boolean {
        if (s.isNullOrEmpty()) {
            return false
        }
        val file = File(getDownloadsDirPath(context) + s)
        return file.exists()
    }

    /**
     * A magic brush is locked only if its position appears in the Remote Config list
     * "locked_brush_positions" and is missing from the "magic_brush_unlock" record. Example: the
     * list "2, 5" becomes "2,5"; position 3 is open, and position 5 is open only when the record
     * holds an entry exactly "5", such as "1#5". An empty list opens every position. A non-numeric
     * list entry makes Integer.valueOf throw NumberFormatException out of this method.
     */
    fun isMagicBrushUnlocked(position: Int) : Boolean {
        var lockedBrushPositions = getRemoteConfigString("locked_brush_positions")
        lockedBrushPositions =  lockedBrushPositions.replace(" ", "")
        if (TextUtils.isEmpty(lockedBrushPositions)) {
            return true
        }
        val lockedArray = lockedBrushPositions.split(",").toTypedArray()
        val lockedPositions = IntArray(lockedArray.size)
        for (i in lockedArray.indices) {
            lockedPositions[i] = Integer.valueOf(lockedArray[i])
        }
        if (ArrayUtils.contains(lockedPositions, position)) {
            val saved = if (ApplicationClass.prefsHelper != null)
                PrefsHelper.getValue("type_string", "magic_brush_unlock", null)?.toString() else null
            if (!saved.isNullOrEmpty()) {
                // split never returns an empty array, so the loop always runs. An entry must match
                // the whole position string, so "15" does not unlock 5.
                val unlockedArray: Array<String> = saved.split("#").toTypedArray()
                if (unlockedArray.isNotEmpty()) {
                    var unlocked = false
                    for (s in unlockedArray) {
                        if (s.isNotEmpty() && s.equals(position.toString(), ignoreCase = true)) {
                            unlocked = true
                        }
                    }
                    return unlocked
                }
                else {
                    return false
                }
            }
            else {
                return false
            }
        }
        return true
    }

    /**
     * Same lock check as isMagicBrushUnlocked, against "locked_art_ids" and the
     * "paint_filter_unlock" record.
     */
    fun isPaintFilterUnlocked(position: Int) : Boolean {
        var lockedArt = getRemoteConfigString("locked_art_ids")
        lockedArt =  lockedArt.replace(" ", "")
        if (TextUtils.isEmpty(lockedArt)) {
            return true
        }
        val lockedArtArray = lockedArt.split(",").toTypedArray()
        val lockedPositions = IntArray(lockedArtArray.size)
        // Unlike the brush and suit checks, an entry that fails to parse is skipped and leaves 0
        // in its slot instead of throwing.
        for (i in lockedArtArray.indices) {
            try {
                lockedPositions[i] = lockedArtArray[i].trim().toInt()
            }
            catch (_: Exception){}
        }
        if (ArrayUtils.contains(lockedPositions, position)) {
            val saved = if (ApplicationClass.prefsHelper != null)
                PrefsHelper.getValue("type_string", "paint_filter_unlock", null)?.toString() else null
            if (!saved.isNullOrEmpty()) {
                val unlockedArray: Array<String> = saved.split("#").toTypedArray()
                if (unlockedArray.isNotEmpty()) {
                    var unlocked = false
                    for (s in unlockedArray) {
                        if (s.isNotEmpty() && s.equals(position.toString(), ignoreCase = true)) {
                            unlocked = true
                        }
                    }
                    return unlocked
                }
                else {
                    return false
                }
            }
            else {
                return false
            }
        }
        return true
    }


    /**
     * Same lock check against "locked_suit_positions" and the "suit_unlock" record. As in the
     * brush version, a non-numeric entry throws NumberFormatException.
     */
    fun isSuitUnlocked(position: Int) : Boolean {
        var lockedSuits = getRemoteConfigString("locked_suit_positions")
        lockedSuits =  lockedSuits.replace(" ", "")
        if (TextUtils.isEmpty(lockedSuits)) {
            return true
        }
        val lockedSuitArray = lockedSuits.split(",").toTypedArray()
        val lockedPositions = IntArray(lockedSuitArray.size)
        for (i in lockedSuitArray.indices) {
            lockedPositions[i] = Integer.valueOf(lockedSuitArray[i])
        }
        if (ArrayUtils.contains(lockedPositions, position)) {
            val saved = if (ApplicationClass.prefsHelper != null)
                PrefsHelper.getValue("type_string", "suit_unlock", null)?.toString() else null
            if (!saved.isNullOrEmpty()) {
                val unlockedArray: Array<String> = saved.split("#").toTypedArray()
                if (unlockedArray.isNotEmpty()) {
                    var unlocked = false
                    for (s in unlockedArray) {
                        if (s.isNotEmpty() && s.equals(position.toString(), ignoreCase = true)) {
                            unlocked = true
                        }
                    }
                    return unlocked
                }
                else {
                    return false
                }
            }
            else {
                return false
            }
        }
        return true
    }



    /**
     * Shows a confirm dialog whose texts depend on type: 1 logout, 2 exit, 3 delete; any other
     * type keeps the layout's own texts. The close icon reports code 0 and the cancel button code
     * 1 through DialogButtonListener. The action button hands type, activity, dialog and listener
     * to PostDialogClickListener. If anything throws while building, the listener receives false.
     */
    fun showExitDialog(activity: Activity, type: Int, listener: BooleanCallback?) {
        try {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setContentView(R.layout.dialog_common_action_message)
            // Named cardView but bound to the cancel button.
            val cardView = dialog.findViewById<MaterialButton>(R.id.buttonCancel)
            val buttonExit = dialog.findViewById<MaterialButton>(R.id.buttonAction)
            val buttonClose = dialog.findViewById<ImageView>(R.id.imageViewClose)
            val textViewAction = dialog.findViewById<TextView>(R.id.textViewTitle)
            val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
            when (type) {
                1 -> {
                    buttonExit.text = activity.getString(R.string.logout)
                    textViewAction.text = activity.getString(R.string.logout_q)
                    textViewMessage.text = activity.getString(R.string.message_logout)
                }
                2 -> {
                    buttonExit.text = activity.getString(R.string.exit)
                    textViewAction.text = activity.getString(R.string.exit_q)
                    textViewMessage.text = activity.getString(R.string.message_exit)
                }
                3 -> {
                    buttonExit.text = activity.getString(R.string.delete)
                    textViewAction.text = activity.getString(R.string.delete_title)
                    textViewMessage.text = activity.getString(R.string.delete_message)
                }
            }
            buttonClose.setOnClickListener(DialogButtonListener(dialog, listener, 0))
            cardView.setOnClickListener(DialogButtonListener(dialog, listener, 1))
            buttonExit.setOnClickListener(
                PostDialogClickListener(
                    type,
                    activity,
                    dialog,
                    listener
                )
            )
            val d = ColorDrawable(Color.TRANSPARENT)
            // Tablets, as judged by isTablet, get a 200 px transparent margin and phones 50 px.
            val inset = InsetDrawable(d, if (isTablet(activity)) 200 else 50)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
            // Full width, with height fitted to the content.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } catch (e: Exception) {
            listener?.onToggled(false)
        }
    }


    /**
     * Scales an image file down to fit inside 720×1280, corrects it by its EXIF orientation and
     * saves it as a JPEG at quality 90 in the app pictures folder. Returns the saved path, or null
     * when the image bounds cannot be read. imageUri must parse to a URI whose path is a readable
     * file path, such as a file URI.
     */
    fun resizeAndSaveImage(context: MainActivity, imageUri: String, name: String?): String? {
        var resizedBitmap: Bitmap? = null
        var filePath: String? = null

        // Only the path part of the URI is used, so the string must name a file on disk.
        val picturePath: String? = Uri.parse(imageUri).path

        var bitmap: Bitmap? = null
        var inJustDecodeBounds = true
        val IMAGE_MAX_WIDTH = 720
        val IMAGE_MAX_HEIGHT = 1280

        //Decode image size
        val bmpFactoryOptions = BitmapFactory.Options()
        // The first pass reads only the width and height into the options, without allocating
        // pixels.
        bmpFactoryOptions.inJustDecodeBounds = inJustDecodeBounds

        try {
            BitmapFactory.decodeFile(picturePath, bmpFactoryOptions)
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
        }

        var bmpReqHeight: Int
        var bmpReqWidth: Int
        var ratioMax: Float
        var ratioBitmap: Float
        var sampleSize = 1

        // The body runs once: every path ends in a break, and the do-while only serves as a block
        // that the early breaks can leave.
        do {
            val bmpHeight = bmpFactoryOptions.outHeight
            val bmpWidth = bmpFactoryOptions.outWidth

            // Zero or negative sizes mean the bounds decode failed, so the method returns null
            // without writing anything.
            if (bmpHeight <= 0 || bmpWidth <= 0)
                break

            ratioMax = IMAGE_MAX_WIDTH.toFloat() / IMAGE_MAX_HEIGHT
            ratioBitmap = bmpWidth.toFloat() / bmpHeight.toFloat()

            bmpReqHeight = bmpHeight
            bmpReqWidth = bmpWidth

            // Fits the target inside 720×1280 while keeping the aspect ratio. Example: 3000×4000
            // has ratio 0.75, wider than 0.5625, so the width is capped at 720 and the height
            // becomes 720/3000×4000 = 960. A 1000×3000 image (ratio 0.33) is capped by height
            // instead: 1280 high and 426 wide. Images already inside both limits keep their size.
            if (bmpHeight > IMAGE_MAX_HEIGHT.toFloat() || bmpWidth > IMAGE_MAX_WIDTH.toFloat()) {
                if (ratioBitmap < ratioMax) {
                    bmpReqHeight = IMAGE_MAX_HEIGHT
                    bmpReqWidth = (IMAGE_MAX_HEIGHT.toFloat() / bmpHeight.toFloat() * bmpWidth).toInt()
                } else if (ratioBitmap > ratioMax) {
                    bmpReqWidth = IMAGE_MAX_WIDTH
                    bmpReqHeight = (IMAGE_MAX_WIDTH.toFloat() / bmpWidth * bmpHeight.toFloat()).toInt()
                } else {
                    bmpReqHeight = IMAGE_MAX_HEIGHT
                    bmpReqWidth = IMAGE_MAX_WIDTH
                }
            }

            // Calculate inSampleSize
            if (bmpHeight > bmpReqHeight || bmpWidth > bmpReqWidth) {
                val heightRatio = Math.round(bmpHeight.toFloat() / bmpReqHeight.toFloat())
                val widthRatio = Math.round(bmpWidth.toFloat() / bmpReqWidth.toFloat())
                sampleSize = Math.min(heightRatio, widthRatio)

            }

            val totalPixels = (bmpWidth * bmpHeight).toFloat()
            val totalReqPixelsCap = (bmpReqWidth * bmpReqHeight * 2).toFloat()

            // Raises the sample size until the decoded pixel count is at most twice the target
            // area. In the example, 12,000,000 / 16 = 750,000 is already under 2×720×960 =
            // 1,382,400, so 4 stays.
            while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
                sampleSize++
            }

            bmpFactoryOptions.inSampleSize = sampleSize

            // Decode bitmap with inSampleSize set
            bmpFactoryOptions.inJustDecodeBounds = false
            // A 16 KB scratch buffer for the decoder.
            bmpFactoryOptions.inTempStorage = ByteArray(16 * 1024)

            try {
                // An OutOfMemoryError here leaves bitmap null, and isBitmapValid below then skips
                // drawing onto the target.
                bitmap = BitmapFactory.decodeFile(picturePath, bmpFactoryOptions)
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            }

            try {
                // The target bitmap has the exact final size. If it cannot be allocated, the loop
                // breaks and null is returned.
                resizedBitmap = Bitmap.createBitmap(bmpReqWidth, bmpReqHeight, Bitmap.Config.ARGB_8888)
            } catch (exception: Exception) {
                exception.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            }

            // After the full decode, outWidth and outHeight hold the decoded size, so these ratios
            // stretch the sampled bitmap to the target. Example: a 750×1000 decode scaled to
            // 720×960 uses 0.96 on both axes, pivoting on the centre.
            val ratioX = bmpReqWidth / bmpFactoryOptions.outWidth.toFloat()
            val ratioY = bmpReqHeight / bmpFactoryOptions.outHeight.toFloat()
            val middleX = bmpReqWidth / 2.0f
            val middleY = bmpReqHeight / 2.0f

            val m = Matrix()
            m.setScale(ratioX, ratioY, middleX, middleY)

            if (resizedBitmap == null)
                break

            try {
                val canvas = Canvas(resizedBitmap)
                canvas.setMatrix(m)

                // The bitmap is placed with its centre on the canvas centre, so scaling about that
                // point makes it fill the target exactly.
                if (isBitmapValid(bitmap)) {
                    canvas.drawBitmap(
                        bitmap!!,
                        middleX - bitmap.width / 2,
                        middleY - bitmap.height / 2,
                        Paint(Paint.FILTER_BITMAP_FLAG)
                    )
                }

                //Read picture meta data must be read from disk, may be changed on resize
                val rotation = ExifInterface(picturePath!!).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )

                //correct rotation matrix for portrait pictures
                val rotationMatrix = Matrix()
                // The EXIF orientation is read from the original file because the new bitmap
                // carries no metadata. Only the three plain rotations are applied; flipped and
                // transposed orientations are left as drawn.
                when (rotation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotationMatrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotationMatrix.postRotate(270f)
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotationMatrix.postRotate(90f)
                }

                // Rotate the bitmap
                resizedBitmap = Bitmap.createBitmap(
                    resizedBitmap,
                    0,
                    0,
                    resizedBitmap.width,
                    resizedBitmap.height,
                    rotationMatrix,
                    true
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            }

            // Creates the pictures folder if it is missing; getPicturesDirPath also tries to
            // create it and adds the trailing slash.
            val imagePath = getPicturesDirPath(context)
            val dir = File(imagePath)

            if (!dir.exists())
                dir.mkdirs()

            val filename: String?

            val myDir = dir.absolutePath
            // Without a name, the current time in milliseconds names the file.
            if (name != null) {
                filename = "$myDir/$name.jpg"
            } else {
                val time = System.currentTimeMillis()
                filename = "$myDir/$time.jpg"
            }

            filePath = filename

            val out: OutputStream
            try {
                out = FileOutputStream(filename)
                // use closes the stream once compress returns or throws.
                out.use { resizedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            inJustDecodeBounds = false
            break
        } while (inJustDecodeBounds)

        return filePath
    }

    /**
     * Returns the app's external Pictures folder with a trailing slash, creating the folder if it
     * does not exist.
     */
    fun getPicturesDirPath(context: MainActivity): String {
        val path = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString())
        if (!path.exists()) {
            path.mkdir()
        }
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/"
    }

    /**
     * Same as getPicturesDirPath, but for a subfolder named by the app_name string, which it
     * creates when missing.
     */
    fun getAppPicturesDir(context: FragmentActivity): String {
        val path = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + context.getString(com.ablanco.zoomy.R.string.app_name))
        if (!path.exists()) {
            path.mkdir()
        }
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + context.getString(com.ablanco.zoomy.R.string.app_name) + "/"
    }

    /**
     * Returns a sorted copy of paths, ordered by the number between the last '_' and the last '.'
     * of each entry, so "bg_2.png" comes before "bg_10.png" where text order would not. Null
     * entries compare equal to everything. An empty input gives an empty list.
     */
    fun sortByNumberSuffix(paths: ArrayList<String?>): ArrayList<String?> {
        var items: Array<String?>? = null
        try {
            items = paths.toTypedArray()
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        if (items == null) {
            return ArrayList()
        }
        if (items.isEmpty()) {
            return ArrayList()
        }
        try {
            items.sortWith { o1, o2 ->
                val first = o1?.let { parseNumberSuffix(it) }
                val second = o2?.let { parseNumberSuffix(it) }
                // Names whose number cannot be read count as 0, so they sort before positively
                // numbered ones.
                if (second != null && first != null) first - second else 0
            }
        }
        catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }
        return ArrayList(items.toList())
    }

    // Number between the last '_' and the last '.' of the name, 0 if it can't be read
    private fun parseNumberSuffix(o1: String): Int {
        var number = 0
        try {
            // Example: "/x/bg_12.png" gives "12". A name without '.' makes lastIndexOf return -1,
            // so substring throws and 0 is returned.
            number = o1.substring(o1.lastIndexOf('_') + 1, o1.lastIndexOf('.')).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return number
    }

    // Number between the first '_' and the last '.' of the name, 0 if it can't be read
    private fun parseNameNumber(name: String): Int {
        var number = 0
        try {
            // Example: "suit_3.png" gives 3, but "my_suit_3.png" gives "suit_3", which fails to
            // parse and yields 0.
            number = name.substring(name.indexOf('_') + 1, name.lastIndexOf('.')).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return number
    }


    /**
     * Reads a Remote Config string. A missing ApplicationClass.remoteConfig or any error gives an
     * empty string, which the unlock checks treat as nothing locked.
     */
    fun getRemoteConfigString(key: String): String {
        return try {
            val remoteConfig = ApplicationClass.remoteConfig
            remoteConfig!!.getString(key)
        } catch (e: Exception) {
            ""
        }
    }



    /**
     * Returns the stored eraser counter under "eraserCountPref". It gives 0 when the key is unset,
     * when no preference helper exists, or when the stored value is not an Int.
     */
    fun getEraserCount() : Int {
        return try {
            val o = if (ApplicationClass.prefsHelper != null) PrefsHelper.getValue("type_int", "eraserCountPref", 0) else null
            (o as Int?) ?: 0
        }
        catch (e: Exception){
            e.printStackTrace()
            0
        }
    }


    /**
     * Maps a content or file URI to a filesystem path where it can. Document URIs are handled for
     * three providers. Other content URIs are queried for their "_data" column, and file URIs
     * return their path. Anything else, including documents from other providers, gives null.
     */
    fun getFilePathFromUri(context: FragmentActivity, uri: Uri): String? {
        var selectionArgs: Array<String>?
        var selection: String?
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents" == uri.authority) {
                // Example: the document id "primary:DCIM/a.jpg" becomes the external storage root
                // plus "/DCIM/a.jpg". Ids on other volumes return null.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                return if ("primary".equals(type, ignoreCase = true)) {
                    Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                } else {
                    null
                }

                // DownloadsProvider
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // The document id is parsed as a Long, so a non-numeric id throws
                // NumberFormatException to the caller.
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(id)
                )
                return getDataColumn(context, contentUri, null, null)

                // MediaProvider
            } else if ("com.android.providers.media.documents" == uri.authority) {
                // Example: "image:42" queries the images table for the row with _id 42. An unknown
                // type leaves contentUri null, and getDataColumn then throws at its uri!!.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                val contentUri: Uri? = when (type) {
                    "image" -> {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    else -> {
                        null
                    }
                }
                selection = "_id=?"
                selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            // For this authority, the last path segment is returned in place of a path.
            return if ("com.google.android.apps.photos.content" == uri.authority) {
                uri.lastPathSegment
            } else getDataColumn(context, uri, null, null)
        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }


    /**
     * Show rewarded ad guide to unlock feature popup dialog
     */
    fun showRewardedVideoDialog(context: Context, type: Int, placeHolder: Any?, listener: BooleanCallback?) {
        // The context is cast to Activity to get its inflater, so passing any other Context throws
        // ClassCastException.
        val root = ((context) as Activity).layoutInflater.inflate(R.layout.dialog_rewarded_video, null, false)
        val cardViewCancel = ViewBindings.findChildViewById<MaterialCardView>(root, R.id.cardViewCancel)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cardViewCancel))
        val cardViewWatch = ViewBindings.findChildViewById<MaterialCardView>(root, R.id.cardViewWatch)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.cardViewWatch))
        val imageViewFeature = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewFeature)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.imageViewFeature))
        val textViewFeature = ViewBindings.findChildViewById<TextView>(root, R.id.textViewFeature)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewFeature))
        val textViewMessage = ViewBindings.findChildViewById<TextView>(root, R.id.textViewMessage)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.textViewMessage))
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Back presses and outside taps do not dismiss it; the Cancel and Watch cards report codes
        // 2 and 3.
        dialog.setCancelable(false)
        dialog.setContentView(root)
        var title = context.getString(R.string.watch_a_video_to_unlock_this_feature)
        var action = context.getString(R.string.unlock_this_feature)
        // Type codes: 1988 suit, 1989 paint filter and 1990 magic brush load placeHolder as the
        // image; 1986 auto eraser and 1991 upload loop an animated drawable instead. Other codes
        // keep the generic title and action texts.
        when (type) {
            // paint filter
            1989 -> {
                title = "${context.getString(R.string.watch_a_video)} ${context.getString(R.string.paint_filter)}"
                val unlockText = context.getString(R.string.unlock)
                val featureText = context.getString(R.string.paint_filter)
                action = "$unlockText $featureText"
                try {
                    placeHolder?.let {
                        loadImageInto(context, placeHolder, imageViewFeature)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
            // magic brush
            1990 -> {
                title = "${context.getString(R.string.watch_a_video)} ${context.getString(R.string.magic_brush)}"
                val unlockText = context.getString(R.string.unlock)
                val featureText = context.getString(R.string.magic_brush)
                action = "$unlockText $featureText"
                try {
                    placeHolder?.let {
                        loadImageInto(context, placeHolder, imageViewFeature)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
            // suit
            1988 -> {
                title = "${context.getString(R.string.watch_a_video)} ${context.getString(R.string.suit)}"
                val unlockText = context.getString(R.string.unlock)
                val featureText = context.getString(R.string.suit)
                action = "$unlockText $featureText"
                try {
                    placeHolder?.let {
                        loadImageInto(context, placeHolder, imageViewFeature)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
            // auto eraser
            1986 -> {
                try {
                    playAnimatedDrawable(
                        context, imageViewFeature,
                        R.drawable.anim_reward_eraser
                    )
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                // The eraser message formats the Remote Config "auto_erase_ad_count" value into
                // the message_eraser string.
                title = "${context.getString(R.string.watch_a_video)} ${context.getString(R.string.message_eraser,
                    getRemoteConfigString("auto_erase_ad_count"))}"
                val unlockText = context.getString(R.string.unlock)
                val featureText = context.getString(R.string.auto_eraser)
                action = "$unlockText $featureText"
            }
            // upload
            1991 -> {
                try {
                    playAnimatedDrawable(
                        context, imageViewFeature,
                        R.drawable.anim_rewarded_upload
                    )
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                title = context.getString(R.string.upload_rewareded_txt)
                val unlockText = context.getString(R.string.unlock)
                val featureText = context.getString(R.string.upload)
                action = "$unlockText $featureText"
            }
        }
        textViewMessage.text = title
        textViewFeature.text = action
        cardViewCancel.setOnClickListener(
            DialogButtonListener(
                dialog, listener, 2
            )
        )
        cardViewWatch.setOnClickListener(
            DialogButtonListener(
                dialog,
                listener, 3
            )
        )
        val d = ColorDrawable(Color.TRANSPARENT)
        // Same tablet-dependent margin as showExitDialog; here the window keeps its default layout
        // size.
        val inset = InsetDrawable(d, if (isTablet(context)) 200 else 50)
        dialog.window?.setBackgroundDrawable(inset)
        dialog.show()
    }

    /**
     * Returns the file paths for a feature pack. type picks a folder name and an archive name.
     * When the archive is already in the downloads folder, it is extracted there once and the
     * extracted files are listed. Otherwise the server is asked through sendFeatureRequest with
     * the folder name. Unknown types yield an empty list.
     */
    suspend fun loadFilterFiles(context: Context, type: Int): List<String?> {
        var dirName: String? = "art_filters"   // feature folder name
        var fileName: String? = null  // zip file name
        try {
            when (type) {
                1950 -> {
                    dirName = "backgrounds/small"
                    // Archive names come from MainActivity.photoPaths by fixed index (0 to 8),
                    // with the bundled name as a fallback when the list is empty. A list too short
                    // for the index throws, leaving fileName null, so only the server request
                    // remains.
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[2] else "background_small.zip").name
                }
                1951 -> {
                    dirName = "backgrounds/large"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[3] else "background_large.zip").name
                }
                1952 -> {
                    dirName = "suits/small"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[0] else "suit_small.zip").name
                }
                1953 -> {
                    dirName = "suits/large"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[1] else "suit_large.zip").name
                }
                1954 -> {
                    dirName = "emojis"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[4] else "emojis.zip").name
                }
                1955 -> {
                    dirName = "brushes"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[5] else "brushes.zip").name
                }
                1956 -> {
                    dirName = "brushes_s"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[6] else "brushes_s.zip").name
                }
                1957 -> {
                    // 1957 keeps the default "art_filters" folder, and its fallback name has no
                    // extension.
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[7] else "art_filters").name
                }
                1958 -> {
                    dirName = "fonts"
                    fileName = File(if (!MainActivity.photoPaths.isEmpty()) MainActivity.photoPaths[8] else "fonts.zip").name
                }
                else -> {
                    fileName = null
                    dirName = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            fileName = null
        }
        // The cache is used only when storage can be read. Below Android 13 the
        // READ_EXTERNAL_STORAGE grant is required; from 13 on no check is made.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE))
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isFileCached(context, fileName)) {
                var extractedFolder = getDownloadsDirPath(context) + fileName
                if (extractedFolder.isNotEmpty()) {
                    // Strips the last extension unless the name starts with its only dot:
                    // ".../suit_small.zip" becomes ".../suit_small".
                    extractedFolder = extractedFolder.replace("(?<!^)[.][^.]*\$".toRegex(), "")
                }
                // Extraction runs only when that folder is missing, so an existing folder is
                // reused without checking its contents.
                if (!File(extractedFolder).exists()) {
                    val zipFile = File(getDownloadsDirPath(context) + fileName)
                    try {
                        val extractTo = getDownloadsDirPath(context) + zipFile.nameWithoutExtension
                        val extractDir = File(extractTo)
                        if (!extractDir.exists()) {
                            extractDir.mkdirs()
                        }
                        withContext(Dispatchers.IO) {
                            // ZipExtractor is constructed on the IO dispatcher with the archive
                            // and the target folder. Any exception is printed, and listing goes
                            // ahead.
                            ZipExtractor(zipFile, extractTo, null, null)
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // If the folder still does not exist, listFiles returns null and the result is an
                // empty list.
                val folder = File(getDownloadsDirPath(context) + File(fileName).nameWithoutExtension)
                val fileList = folder.listFiles()
                val paths = ArrayList<String?>()
                fileList?.forEach { file ->
                    if (file.name != null) {
                        paths.add(file.absolutePath)
                    }
                }
                // Every type except 1957 is ordered by the numeric suffix of its file names. Art
                // filters keep listFiles order, which is unspecified.
                return if (type != 1957) {
                    sortByNumberSuffix(paths)
                }
                else paths
            }
        }
        if (dirName.isNullOrEmpty()) {
            return ArrayList()
        }
        // The result of sendFeatureRequest is cast to List, so a null or non-list result throws.
        return sendFeatureRequest(dirName) as List<String?>
    }


    /**
     * Always requests camera access, and read and write storage as well below Android 13. A grant
     * reports true. A denial shows a toast listing the refused permissions and reports false.
     */
    fun requestStoragePermission(context: Context, listener: BooleanCallback?) {
        val task: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                listener?.onToggled(true)
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                showToast(context, "Permission Denied\n$deniedPermissions")
                listener?.onToggled(false)
            }
        }
        val permissions: MutableList<String> = ArrayList()
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        permissions.add(Manifest.permission.CAMERA)
        TedPermission.create()
            .setPermissionListener(task)
            .setDeniedMessage(
                context.getString(R.string.suit_need_storage_permission)
            )
            .setPermissions(*permissions.toTypedArray())
            .check()
    }

    /**
     * A started spinner drawable used as the loading placeholder in loadImageInto. The stroke
     * width 5 and radius 30 are in pixels.
     */
    fun createProgressDrawable(context: Context): CircularProgressDrawable {
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()
        return circularProgressDrawable
    }

    /**
     * Returns message unless it is null or empty, in which case it returns the generic
     * something_went_wrong string.
     */
    fun getOrDefaultMessage(context: Context, message: String?): String {
        return message.takeIf { !it.isNullOrEmpty() } ?: context.getString(R.string.something_went_wrong)
    }

    /**
     * Sends the feature name with the fixed app name "manshirt" to loadAppFiles on the IO
     * dispatcher and returns its result unchanged. A null feature throws NullPointerException
     * before any request.
     */
    suspend fun sendFeatureRequest(feature: String?): Any? {
        val params = HashMap<String, String>()
        params["feature"] = feature!!
        params["appName"] = "manshirt"
        return withContext(Dispatchers.IO) {
            loadAppFiles(
                params
            )
        }
    }


    /**
     * Returns the "privacy_text" Remote Config value. It is empty when unavailable, since
     * getRemoteConfigString already turns errors into an empty string.
     */
    fun getPrivacyText(): String? {
        return try {
            getRemoteConfigString("privacy_text")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Hides the soft keyboard attached to the view's window. A null view does nothing.
     */
    fun hideKeyboard(context: Context, view: View?) {
        try {
            if (view != null) {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A bitmap is usable only if it exists and has not been recycled.
     */
    fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    /**
     * From Android 10, the active network counts only if it uses cellular, Wi-Fi or Ethernet
     * transport, so other transports report false. Older versions ask whether the active network
     * is connected. Neither branch checks that the network actually reaches the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val netInfo = connectivityMgr.getNetworkCapabilities(connectivityMgr.activeNetwork)
            if (netInfo != null) {
                netInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || netInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || netInfo.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } else {
                false
            }
        } else {
            try {
                val netInfo = connectivityMgr.activeNetworkInfo
                netInfo != null && netInfo.isConnected
            } catch (ignored: Exception) {
                false
            }
        }
    }

    /**
     * True only for the exact string "1"; "true", " 1" and null are false.
     */
    fun isTrueFlag(flag: String?): Boolean {
        return !flag.isNullOrEmpty() && flag == "1"
    }

    /**
     * Compares the screen size bucket, so large and xlarge screens count as tablets. The infix and
     * binds tighter than >=, so the mask is applied before the comparison.
     */
    fun isTablet(context: Context): Boolean {
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }


    /**
     * Loads placeHolder into imageView with Picasso and picks the source by type. Null shows
     * error, or no_image_available when error is null. A String containing "http" is a URL, any
     * other String is a local file path, and an Int is a resource id. While loading,
     * effectPlaceHolder is shown, or a spinner from createProgressDrawable when it is absent.
     * Strings are trimmed. Other types load nothing, and only synchronous exceptions report false
     * here.
     */
    fun loadImageInto(
        context: Context, placeHolder: Any?, imageView: ImageView,
        error: Int? = null, effectPlaceHolder: Int? = null, callback: BooleanCallback? = null
    ) {
        try {
            if (placeHolder == null) {
                // The null case attaches no load callback, so callback is never called for it.
                Picasso.get().load(if (error != null) error else R.drawable.no_image_available).into(
                    imageView
                )
            }
            else if (placeHolder is String) {
                // Any string containing "http" anywhere is loaded as a URL.
                if (placeHolder.contains("http")) {
                    if (effectPlaceHolder == null) {
                        var rc = Picasso.get().load(placeHolder.trim()).placeholder(createProgressDrawable(context))
                        if (error != null) {
                            rc = rc.error(error)
                        }
                        rc.noFade().into(imageView, ImageLoadCallbackA(callback))
                    }
                    else {
                        var rc = Picasso.get().load(placeHolder.trim()).placeholder(effectPlaceHolder)
                        if (error != null) {
                            rc = rc.error(error)
                        }
                        rc.noFade().into(imageView, ImageLoadCallbackB(callback))
                    }
                }
                else {
                    if (effectPlaceHolder == null) {
                        var rc = Picasso.get().load(File(placeHolder.trim())).placeholder(createProgressDrawable(context))
                        if (error != null) {
                            rc = rc.error(error)
                        }
                        rc.noFade().into(imageView, ImageLoadCallbackC(callback))
                    }
                    else {
                        var rc = Picasso.get().load(File(placeHolder.trim())).placeholder(effectPlaceHolder)
                        if (error != null) {
                            rc = rc.error(error)
                        }
                        rc.noFade().into(imageView, ImageLoadCallbackD(callback))
                    }
                }
            }
            else if (placeHolder is Int) {
                if (effectPlaceHolder == null) {
                    var rc = Picasso.get().load(placeHolder).placeholder(createProgressDrawable(context))
                    if (error != null) {
                        rc = rc.error(error)
                    }
                    rc.noFade().into(imageView, ImageLoadCallbackE(callback))
                }
                else {
                    var rc = Picasso.get().load(placeHolder).placeholder(effectPlaceHolder)
                    if (error != null) {
                        rc = rc.error(error)
                    }
                    rc.noFade().into(imageView, ImageLoadCallbackF(callback))
                }
            }
        }
        catch (e: Exception) {
            callback?.onToggled(false)
            e.printStackTrace()
        }
    }

    /**
     * Plays an animated vector drawable in imageView and restarts it each time it ends, so it
     * loops indefinitely. A resource that cannot be created as an animated vector leaves the view
     * unchanged. The restart is posted to the view's message queue rather than called inside the
     * end callback.
     */
    fun playAnimatedDrawable(context: Context, imageView: ImageView, drawable: Int) {
        val animatedDrawable = AnimatedVectorDrawableCompat.create(context, drawable)
        if (animatedDrawable != null) {
            // The callback is registered before the first start, so the first run's end already
            // triggers a restart.
            animatedDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    imageView.post(
                        Runnable {
                            animatedDrawable.start()
                        }
                    )
                }
            })
        }
        if (animatedDrawable != null) {
            imageView.setImageDrawable(animatedDrawable)
        }
        if (animatedDrawable != null) {
            animatedDrawable.start()
        }
    }


    /**
     * Populate a native ad view with the values from a given native ad.
     *
     * @param nativeAd the object containing the ad's assets
     * @param frameLayout the layout to populate
     */
    @SuppressLint("InflateParams")
    fun populateNativeAd(context: FragmentActivity, frameLayout: FrameLayout?, nativeAd: NativeAd) {
        // Fills the ad_native_home layout, whose root must be a NativeAdView, with the ad's
        // headline, call to action and icon. It then swaps the filled view into frameLayout in
        // place of any earlier content. Any exception is printed.
        try {
            val adView = context.layoutInflater.inflate(R.layout.ad_native_home, null) as NativeAdView

            val mediaView = adView.findViewById<MediaView>(R.id.mediaView)
            adView.mediaView = mediaView

            adView.headlineView = adView.findViewById(R.id.textViewHeadline)
            adView.callToActionView = adView.findViewById(R.id.textViewAction)
            adView.iconView = adView.findViewById(R.id.imageViewIcon)
            adView.advertiserView = adView.findViewById(R.id.textViewAdvertiser)

            (adView.headlineView as TextView).text = nativeAd.headline
            // A missing call to action is hidden but keeps its space, while a missing icon below
            // is removed from the layout with GONE.
            if (nativeAd.callToAction == null) {
                adView.callToActionView?.visibility = View.INVISIBLE
            } else {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                adView.iconView?.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
                adView.iconView?.visibility = View.VISIBLE
            }

            // Called only after every asset view has been assigned and filled.
            adView.setNativeAd(nativeAd)
            if (frameLayout != null) {
                frameLayout.removeAllViews()
                frameLayout.addView(adView)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Abbreviates an Int in groups of three digits. exp is the floored base-10 logarithm: 1234
     * gives exp 3, so 1234 / 10^3 formats as "1.2" plus 'k'; 1,500,000 gives exp 6 and "1.5M".
     * Below 1000 the number is printed whole, as "999". Zero gives log10 of minus infinity and
     * negatives give NaN, and both land in the plain branch. An Int reaches at most 'B'.
     */
    fun formatNumber(number: Int): String? {
        val expChars  = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
        val value: Long = number.toLong()
        val numberValue = value.toDouble()
        val exp = floor(log10(numberValue)).toInt()
        return if (exp < 3 || exp / 3 >= expChars.size) {
            DecimalFormat("#,##0").format(value)
        } else DecimalFormat("#0.0").format(numberValue / 10.0.pow((exp / 3 * 3).toDouble())) + expChars[exp / 3]
    }

    /**
     * Requests one native ad with the id AdManager returns for "native_ad_id", with video starting
     * unmuted. Each loaded ad is passed to listener. An empty id returns without calling the
     * listener. Only an exception while building the request reports null; no AdListener is
     * attached, so a load that fails later reports nothing.
     */
    fun loadNativeAd(context: Context, listener: NativeAdCallback?) {
        try {
            val adHash = AdManager.getAdId(context, "native_ad_id")
            if (adHash.isEmpty()) {
                return
            }
            val builder = AdLoader.Builder(context, adHash)
            builder.forNativeAd {
                listener?.onNativeAdLoaded(it)
            }
            val videoOptions = VideoOptions.Builder()
                .setStartMuted(false)
                .build()
            val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()
            builder.withNativeAdOptions(adOptions)
            val adLoader = builder.build()
            // The request itself comes from AdManager.buildAdRequest.
            adLoader.loadAd(AdManager.buildAdRequest())
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onNativeAdLoaded(null)
        }
    }


    /**
     * Downloads the image at url with Picasso and writes it as PNG to the external cache under the
     * share_image_file_name name. It then opens a share chooser with that file and a text ending
     * in the Remote Config "app_link". The file is exposed through a FileProvider whose authority
     * is the package name plus ".provider", which must match the provider declared for the app. A
     * failed download shows nothing.
     */
    fun shareImageFromUrl(context: Context, url: String?) {
        try {
            Picasso.get().load(url).into(object : Target {

                override fun onBitmapLoaded(bitmap: Bitmap?, from: LoadedFrom?) {
                    try {
                        val sFile = File(context.externalCacheDir, context.getString(R.string.share_image_file_name))
                        FileOutputStream(sFile).use { fileOutputStream ->
                            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                            fileOutputStream.flush()
                        }
                        val share = Intent(Intent.ACTION_SEND)
                        // NEW_TASK lets the chooser start from a non-Activity context.
                        share.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        share.putExtra(
                            Intent.EXTRA_TEXT,
                            context.getString(R.string.share_image) + " " + getRemoteConfigString("app_link")
                        )
                        share.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                context, context.applicationContext.packageName
                                    + ".provider", sFile
                            )
                        )
                        // Grants the receiving app read access to the content URI.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        share.type = "image/png"
                        context.startActivity(
                            Intent.createChooser(
                                share, context.getString(R.string.share_image_via)
                            )
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            showToast(context, context.getString(R.string.something_went_wrong))
        } catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
            showToast(context, context.getString(R.string.something_went_wrong))
        }
    }

    /**
     * Show toast message
     * @param context Context
     * @param message Message to display
     */
    @SuppressLint("InflateParams")
    fun showToast(context: Context, message: String) {
        // Builds the toast with empty text, then replaces its view with toast_layout, whose
        // textView shows message. The gravity call reapplies the toast's existing gravity and
        // offsets.
        val toast = Toast.makeText(context, "", Toast.LENGTH_LONG)
        val toastLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.toast_layout, null
        )
        val tv = toastLayout.findViewById<TextView>(R.id.textView)
        tv.text = message
        toast.view = toastLayout
        toast.setGravity(toast.gravity, toast.xOffset, toast.yOffset)
        toast.show()
    }

    /**
     * Pulse fade-in animation
     * @param context Context
     * @param view View to animate
     */
    fun startPulseAnimation(context: Context, view: ImageView) {
        // Runs the pulse_fade_in animation once with VisibilityAnimationListener attached.
        // startPulseLoop uses the same animation with ImageAnimationListener, and the listener is
        // the only difference between them.
        val pulseAnim = AnimationUtils.loadAnimation(context, R.anim.pulse_fade_in)
        pulseAnim.setAnimationListener(VisibilityAnimationListener(view))
        view.startAnimation(pulseAnim)
    }

    /**
     * Pulse fade-in animation
     * @param context Context
     * @param view View to animate
     */
    fun startPulseLoop(context: Context, view: ImageView) {
        val pulseAnim = AnimationUtils.loadAnimation(context, R.anim.pulse_fade_in)
        pulseAnim.setAnimationListener(ImageAnimationListener(view))
        view.startAnimation(pulseAnim)
    }

    /**
     * Show dialog before an action
     *
     * @param context Context
     * @param title Dialog title
     * @param message Dialog message
     * @param positiveText Positive button title
     * @param negativeText Negative button title
     * @param callback Callback for the result
     */
    fun showConfirmDialog(
        context: Context, title: String = context.getString(R.string.attention), message: String,
        positiveText: String = context.getString(R.string.yes),
        negativeText: String = context.getString(R.string.no), callback: BooleanCallback?,
    ) {
        // Yes reports code 0 and No code 1 through DialogClickListener.
        val builder = AlertDialog.Builder(context)
        // When the caller omits them, the default title and button texts are read from context.
        // The builder's show() both creates and displays the dialog.
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText, DialogClickListener(callback, 0))
        builder.setNegativeButton(negativeText, DialogClickListener(callback, 1))
        builder.show()
    }


    /**
     * Delete a file or folder no matter how nested files are
     * @param fileOrDirectory
     */

    fun deleteRecursively(fileOrDirectory: File) {
        // Deletes children before their directory, since File.delete only removes empty
        // directories. If listFiles returns null, for example on an I/O error, !! throws. The
        // results of delete are not checked.
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()!!) {
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Returns Downloaded files folder path
     * @param context
     */

    fun getDownloadsDirPath(context: Context): String {
        // Builds the app's download folder path from the external Downloads files dir and the
        // app_name string. The trailing slash lets callers append file names directly. The folder
        // is not created here.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + context.getString(com.ablanco.zoomy.R.string.app_name) + "/"
    }


    /**
     * Builds a Retrofit client for ApiService2 on the base URL from Remote Config
     * "auto_erase_url". It uses 60 s connect and read timeouts, a 120 s write timeout, lenient
     * Gson and AuthInterceptor(context, 1). An empty URL returns null. Retrofit rejects a base URL
     * that does not end in "/", and that exception is caught and also gives null.
     */
    fun createEraserService(context: FragmentActivity): ApiService2? {
        return try {
            val url = getRemoteConfigString("auto_erase_url")
            if (url.isEmpty()) {
                return null
            }
            val builder = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
            val gson = GsonBuilder().setLenient().create()
            builder.addInterceptor(AuthInterceptor(context, 1))
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            retrofit.create(ApiService2::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Load bitmap from the given image source
     * @param context Context
     * @param returnBitmapListener Callback to handle result
     */

    fun loadBitmap(context: Context, image: Any, returnBitmapListener: BitmapCallback) {
        // Loads image, which can be any source Glide accepts, as a Bitmap and passes it to the
        // callback. A failed load, or an exception while starting the request, passes null.
        try {
            Glide.with(context)
                .asBitmap()
                .load(image)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        returnBitmapListener.onBitmapLoaded(resource)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        returnBitmapListener.onBitmapLoaded(null)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            returnBitmapListener.onBitmapLoaded(null)
        }
    }
    /**
     * Capture full view in bitmap format
     * @param view View to capture
     * @return Bitmap of given view
     */

    fun captureViewBitmap(view: View): Bitmap? {
        // Draws the view into a new bitmap of its current size. The view must already be laid out:
        // a zero width or height makes createBitmap throw IllegalArgumentException, which ends in
        // null, as does running out of memory.
        try {
            val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Bind a canvas to it
            val canvas = Canvas(returnedBitmap)
            // Re-applies the view's own current bounds before drawing.
            view.layout(view.left, view.top, view.right, view.bottom)
            view.draw(canvas)
            return returnedBitmap
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        catch (ex: OutOfMemoryError) {
            ex.printStackTrace()
        }
        return null
    }


    /**
     * Copies the whole stream into a byte array in 1 KB chunks until read returns -1. The stream
     * is left open for the caller to close, as createImagePart does with use.
     */
    @Throws(IOException::class)
    fun readStreamBytes(inputStream: InputStream): ByteArray {
        val byteBuffer = ByteArrayOutputStream()

        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)

        var len : Int
        while (inputStream.read(buffer).also { len = it } != -1) {
            byteBuffer.write(buffer, 0, len)
        }
        return byteBuffer.toByteArray()
    }

    /**
     * Queries uri for the "_data" column and returns the first row's value, or null when the
     * cursor is null or empty. Query exceptions are not caught and reach the caller, and the
     * cursor is closed in every case. A null uri throws NullPointerException.
     */
    private fun getDataColumn(context: FragmentActivity, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        }
        finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Lists the image files directly inside path, ordered by the number between the first '_' and
     * the last '.' in each name, so "bg_2.png" comes before "bg_10.png". A null or empty path, a
     * missing or unreadable folder, or any error gives an empty list.
     */
    fun listImageFiles(path: String?): ArrayList<String?> {
        var list = ArrayList<String?>()
        if (path.isNullOrEmpty()) {
            return list
        }
        val dir = File(path)
        try {
            // listFiles returns null for a missing folder, and !! turns that into an exception
            // that is caught below.
            val files = dir.listFiles(ImageFileFilter())!!
            if (files.isNotEmpty()) {
                Arrays.sort(
                    files
                ) { f1: File, f2: File ->
                    parseNameNumber(f1.name) - parseNameNumber(f2.name)
                }
                for (file in files) {
                    list.add(file.path)
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            list = ArrayList()
        }
        return list
    }

    /**
     * Returns the SHA-1 digest of the app's signing certificate, Base64-encoded without line
     * wrapping, or an empty string on any error. From Android 9 it reads signingInfo:
     * apkContentsSigners when there are several signers, otherwise the signing certificate
     * history. Older versions read the signatures array. When several certificates are present,
     * the loop keeps only the last one's hash.
     */
    fun signingHash(context: Context): String {
        var hash = ""
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = pInfo.signingInfo!!
                val signatures =
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners
                    }
                    else {
                        signingInfo.signingCertificateHistory
                    }
                for (signature in signatures) {
                    // "SHA" is the standard Java algorithm name for SHA-1.
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    val currentSignature = Base64.encodeToString(md.digest(), Base64.NO_WRAP)
                    hash = currentSignature
                }
            }
            else {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                val signatures = pInfo.signatures!!
                for (signature in signatures) {
                    val md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    val currentSignature = Base64.encodeToString(md.digest(), Base64.NO_WRAP)
                    hash = currentSignature
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hash
    }
}
