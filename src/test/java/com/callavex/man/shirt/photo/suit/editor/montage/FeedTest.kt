/*
 * Exercises login, logout, posting, likes, reporting, blocking and the notification tap on a
 * launched MainActivity, against the local server that both the app and this test's call() reach
 * over HTTP. Tests build state in two ways: through the screens, using helpers such as logIn,
 * openFeed, uploadFromGallery and openBlockedUsers that click through home's tabs and idle the
 * looper; or directly, using call() to seed users, posts and reports. Readers such as home(),
 * profile(), rows() and names() look up the current fragments on every call instead of holding
 * references, so each read sees what is attached right now.
 */
package com.callavex.man.shirt.photo.suit.editor.montage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.download.AppUtils
import app.feed.AllPostFragment
import app.feed.MyPostFragment
import app.feed.PostFragment
import bottomsheet.LoginSheetFragment
import bottomsheet.PointVector
import com.callavex.man.shirt.photo.suit.editor.montage.fcm.MyFirebaseMessagingService
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.callavex.man.shirt.photo.suit.editor.montage.models.AllPostModel
import com.callavex.man.shirt.photo.suit.editor.montage.ui.MainActivity
import com.callavex.man.shirt.photo.suit.editor.montage.ui.home.HomeFragment
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.firebase.messaging.FirebaseMessagingService
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import ui.profile.BlockedUserFragment
import ui.profile.ProfileFragment

/**
 * The accounts and the feed, driven through the home tabs against the server stand-in: log in and
 * out, upload, like, report with block, unblock, and the notification.
 */
@RunWith(RobolectricTestRunner::class)
class FeedTest {

    /**
     * Assigned at the start of every test. The notification test replaces it with a second
     * activity built from the notification.
     */
    private lateinit var activity: MainActivity

    @Test
    fun loginThroughTheSheetStoresTheServersUser() {
        activity = AppHost.launch().get()
        logIn()
        // Posts the signed-in uid as social_id to login.php to read back the server's user record
        // for comparison.
        val server = call("login.php", "social_id" to ApplicationClass.auth!!.currentUser!!.uid).getJSONObject("user")
        val user = AppUtils.getUser()!!
        // The stored user's uid is the server's user_id, while its socialId is the social_id the
        // server returns.
        assertEquals(server.getString("user_id"), user.uid)
        assertEquals(server.getString("social_id"), user.socialId)
        // The profile shows the user with a logout button
        assertEquals(server.getString("full_name"), profile().binding!!.textViewName.text.toString())
        assertTrue(user.fullName!!.isNotBlank())
        // Once logged in, the profile's login label reads logout.
        assertEquals(activity.getString(R.string.logout), profile().binding!!.textViewLogin.text.toString())
    }

    @Test
    fun facebookRowStartsTheFacebookLoginAndItsTokenLogsIn() {
        activity = AppHost.launch().get()
        // chooseLoginRow leaves FacebookActivity's start recorded but not run.
        chooseLoginRow(R.id.relativeFacebook)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, started.intent.component!!.className)
        // The sign-in host hands back a token for the request
        val request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!
            .getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        // The token copies the request's application id and permissions, and its six trailing
        // arguments are null.
        val token = AccessToken("fb-token", request.applicationId, "fb-user", request.permissions, null, null, null, null, null, null)
        // The token result is wrapped under RESULT_KEY, the shape FacebookActivity returns, and
        // then delivered to the recorded start.
        val result = Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertTrue(AppHost.waitUntil { AppUtils.getUser() != null })
        AppHost.idleFor(200)
        assertEquals(AppUtils.getUser()!!.fullName, profile().binding!!.textViewName.text.toString())
    }

    @Test
    fun uploadedPostShowsInMyPostsAndAllPostsAndTheNextUploadWaitsForTheAd() {
        activity = AppHost.launch().get()
        // A 60x80 blue image named like a saved montage, so the profile gallery lists it as its
        // one row.
        val image = File(AppUtils.getAppPicturesDir(activity), "MSPSM_1.png")
        image.outputStream().use {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        logIn()
        // Opens the upload dialog from the single gallery row.
        uploadFromGallery()
        activity.imageDialog!!.requireView().findViewById<EditText>(R.id.editText).setText("My blue suit")
        activity.imageDialog!!.requireView().findViewById<View>(R.id.cardViewUpload).performClick()

        // After the upload the feed opens on My post
        assertTrue(AppHost.waitUntil { home().tabMode == 2 && rows<MyPostFragment>().size == 1 })
        // Page 0 of the pager is My post.
        assertEquals(0, pager().currentItem)
        assertEquals("My blue suit", rows<MyPostFragment>().single().text(R.id.textViewDescription))
        // All posts shows the same single post.
        assertTrue(AppHost.waitUntil { rows<AllPostFragment>().size == 1 })
        assertEquals("My blue suit", rows<AllPostFragment>().single().text(R.id.textViewDescription))

        // A user with uploads watches the rewarded ad before the upload dialog opens
        assertEquals("1", AppUtils.getUser()!!.uploads)
        home().binding!!.imageViewProfile.performClick()
        AppHost.idleFor(200)
        uploadFromGallery()
        // Looked up by tag on each call. It stays null until the ad reward opens the dialog.
        val uploadDialog = { activity.supportFragmentManager.findFragmentByTag("ImageDialogFragment") }
        // The second upload shows the ad dialog first, not the upload dialog.
        assertNull(uploadDialog())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewWatch).performClick()
        assertTrue(AppHost.waitUntil { uploadDialog() != null })
    }

    @Test
    fun profileGalleryShowsAgainWhenItsTabComesBack() {
        activity = AppHost.launch().get()
        File(AppUtils.getAppPicturesDir(activity), "MSPSM_1.png").outputStream().use {
            // One file makes exactly one gallery row, the count checked on both visits.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        home().binding!!.imageViewProfile.performClick()
        AppHost.idleFor(200)
        assertTrue(AppHost.waitUntil { profile().binding!!.recyclerView.childCount == 1 })
        openFeed()
        // Back from the feed, the same profile fragment makes its view again
        home().childFragmentManager.popBackStackImmediate()
        AppHost.idleFor(200)
        assertTrue(AppHost.waitUntil { profile().binding!!.recyclerView.childCount == 1 })
    }

    @Test
    fun likeTogglesAndCounts() {
        activity = AppHost.launch().get()
        // Seeds Ann and her post before logging in, so the feed shows exactly one post and it is
        // not the tester's.
        seedPost(seedUser("Ann"), "Ann's suit")
        logIn()
        openFeed()
        assertTrue(AppHost.waitUntil { rows<AllPostFragment>().size == 1 })
        // A lambda, so each click finds the row view as it is now.
        val heart = { rows<AllPostFragment>().single().findViewById<View>(R.id.imageViewLike) }
        heart().performClick()
        // One like shows "1 likes". A second click unlikes, and the count view is then no longer
        // shown.
        assertTrue(AppHost.waitUntil { rows<AllPostFragment>().single().text(R.id.textViewLikeCount) == "1 likes" })
        heart().performClick()
        assertTrue(AppHost.waitUntil { !rows<AllPostFragment>().single().findViewById<View>(R.id.textViewLikeCount).isShown })
    }

    @Test
    fun reportWithBlockHidesTheUsersPostsAndListsThemAsBlocked() {
        activity = AppHost.launch().get()
        seedPost(seedUser("Ann"), "Ann's suit")
        seedPost(seedUser("Bob"), "Bob's suit")
        logIn()
        openFeed()
        // Bob's post was seeded last and is expected first.
        assertTrue(AppHost.waitUntil { names() == listOf("Bob", "Ann") })
        // Row 1 is Ann's post. row() scrolls to it before reading its holder.
        row<AllPostFragment>(1).findViewById<View>(R.id.imageViewMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called with its second item, which opens the report form.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1))
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.editText).setText("Spam")
        // Submitting the reason should leave only Bob's post in the feed.
        form.findViewById<View>(R.id.buttonSubmit).performClick()
        assertTrue(AppHost.waitUntil { names() == listOf("Bob") })

        // Ann alone is listed as blocked.
        assertEquals(listOf("Ann"), openBlockedUsers().map { it.text(R.id.textViewUsername) })
    }

    @Test
    fun unblockBringsTheUsersPostsBack() {
        activity = AppHost.launch().get()
        val ann = seedUser("Ann")
        seedPost(ann, "Ann's suit")
        logIn()
        // Records a report with isBlocked 1 against Ann directly on the server, so the blocked
        // list starts with her.
        call("addReportedPost.php", "postId" to "1", "reason" to "Spam", "userId" to AppUtils.getUser()!!.uid,
            "isBlocked" to "1", "reportedUserid" to ann.getString("user_id"))
        openBlockedUsers().single().findViewById<View>(R.id.linearUnblock).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the positive button confirms the unblock, the list empties.
        assertTrue(AppHost.waitUntil { blockedList().childCount == 0 })

        // Back leaves the blocked users screen before the feed is opened.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleFor(200)
        openFeed()
        assertTrue(AppHost.waitUntil { names() == listOf("Ann") })
    }

    @Test
    fun logoutClearsTheUser() {
        activity = AppHost.launch().get()
        logIn()
        // While a user is signed in, the login button opens a dialog whose action button confirms
        // the logout.
        profile().binding!!.linearLoginButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonAction).performClick()
        AppHost.idleFor(200)
        assertNull(AppUtils.getUser())
        // Both the stored user and the auth session's current user are cleared.
        assertNull(ApplicationClass.auth!!.currentUser)
        assertEquals(activity.getString(R.string.login), profile().binding!!.textViewLogin.text.toString())
    }

    @Test
    fun notificationOpensTheFeedOnMyPost() {
        activity = AppHost.launch().get()
        // A messaging-event intent carrying the notification's title and body as extras, the form
        // the messaging service receives.
        val message = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("gcm.notification.title", "New post").putExtra("gcm.notification.body", "Ann posted a suit")
        // startCommand hands the intent to the service, and exactly one notification must result.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1)
        val notification = shadowOf(activity.getSystemService(android.app.NotificationManager::class.java))
            .allNotifications.single()
        assertEquals("New post", shadowOf(notification).contentTitle.toString())
        assertEquals("Ann posted a suit", shadowOf(notification).contentText.toString())

        // Starts a fresh MainActivity from the notification's saved content intent, which must
        // open home on the feed tab (tabMode 2) at My post (page 0).
        activity = Robolectric.buildActivity(MainActivity::class.java,
            shadowOf(notification.contentIntent).savedIntent).setup().get()
        AppHost.idleFor(300)
        assertEquals(2, home().tabMode)
        assertEquals(0, pager().currentItem)
    }

    /**
     * Signs in through the relativeTwitter row and waits until the app stores a user.
     */
    private fun logIn() {
        chooseLoginRow(R.id.relativeTwitter)
        assertTrue(AppHost.waitUntil { AppUtils.getUser() != null })
        AppHost.idleFor(200)
    }

    /**
     * Switches to the profile tab, opens the login sheet and taps the given row. The privacy
     * dialog has to be agreed before sign-in goes on.
     */
    private fun chooseLoginRow(row: Int) {
        home().binding!!.imageViewProfile.performClick()
        AppHost.idleFor(200)
        profile().binding!!.linearLoginButton.performClick()
        AppHost.idleFor(200)
        val sheet = activity.supportFragmentManager.findFragmentByTag("LoginSheetFragment") as LoginSheetFragment
        sheet.requireView().findViewById<View>(row).performClick()
        // Consent through the privacy dialog
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewAgree).performClick()
    }

    /**
     * Requires exactly one gallery row and taps its upload control.
     */
    private fun uploadFromGallery() {
        val gallery = profile().binding!!.recyclerView
        assertTrue(AppHost.waitUntil { gallery.childCount == 1 })
        gallery.getChildAt(0).findViewById<View>(R.id.relativeUpload).performClick()
        AppHost.idleFor(200)
    }

    /**
     * Fails unless exactly one HomeFragment is attached under the nav host.
     */
    private fun home(): HomeFragment = activity.supportFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /**
     * Valid only while ProfileFragment fills frameLayout; on another tab the cast throws.
     */
    private fun profile() = home().childFragmentManager.findFragmentById(R.id.frameLayout) as ProfileFragment

    private fun openFeed() {
        home().binding!!.imageViewFeed.performClick()
        AppHost.idleFor(300)
    }

    /**
     * Valid only while the feed's PostFragment fills frameLayout.
     */
    private fun pager() = (home().childFragmentManager.findFragmentById(R.id.frameLayout) as PostFragment)
        .requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager)

    /**
     * The last attached fragment of type T gives the page shown most recently. The result is null
     * when no such fragment is attached or its view is gone.
     */
    private inline fun <reified T : androidx.fragment.app.Fragment> list(): RecyclerView? = activity.supportFragmentManager
        .fragments.filterIsInstance<T>().lastOrNull()?.view?.findViewById(R.id.recyclerView)

    // The post rows a page of the feed shows (native ads left out)
    private inline fun <reified T : androidx.fragment.app.Fragment> rows(): List<View> {
        val list = list<T>() ?: return emptyList()
        // Only children laid out right now are counted, so rows scrolled off screen are left out.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.textViewDescription) != null }
    }

    private inline fun <reified T : androidx.fragment.app.Fragment> row(position: Int): View {
        // Scrolling first gives the position a view holder, and the idle lets layout run before it
        // is read.
        list<T>()!!.scrollToPosition(position)
        AppHost.idleFor(100)
        return list<T>()!!.findViewHolderForAdapterPosition(position)!!.itemView
    }

    // The authors of the posts on All, in their order
    private fun names() = activity.supportFragmentManager.fragments.filterIsInstance<AllPostFragment>().last()
        .adapter!!.posts!!.filterIsInstance<AllPostModel>().map { it.fullName }

    // Profile tab, its settings sheet, then blocked users
    private fun openBlockedUsers(): List<View> {
        // Profile tab first, because imageViewChangeView opens its settings sheet, a PointVector
        // fragment.
        home().binding!!.imageViewProfile.performClick()
        AppHost.idleFor(200)
        home().binding!!.imageViewChangeView.performClick()
        AppHost.idleFor(200)
        home().childFragmentManager.fragments.filterIsInstance<PointVector>().single()
            .requireView().findViewById<View>(R.id.linearBlockedUsers).performClick()
        AppHost.idleFor(300)
        // Waits for at least one row, so the helper fails when nobody is blocked.
        assertTrue(AppHost.waitUntil { blockedList().childCount > 0 })
        return (0 until blockedList().childCount).map { blockedList().getChildAt(it) }
    }

    /**
     * The cast holds only while blocked users is the nav host's current destination.
     */
    private fun blockedList(): RecyclerView = (activity.supportFragmentManager.primaryNavigationFragment!!
        .childFragmentManager.primaryNavigationFragment as BlockedUserFragment).binding!!.recyclerView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A distinct social_id per name, with full_name supplying the author name that names() reads
     * back.
     */
    private fun seedUser(name: String) = call("login.php", "social_id" to "seed-$name", "full_name" to name)
        .getJSONObject("user")

    private fun seedPost(user: JSONObject, description: String) {
        // post_image_url is only a name sent with the post, and no image file accompanies it.
        call("add_post.php", "user_id" to user.getString("user_id"), "social_id" to user.getString("social_id"),
            "post_description" to description, "post_image_url" to "none.png")
    }

    // A request to the server stand-in, as the app sends them
    private fun call(endpoint: String, vararg fields: Pair<String, String>): JSONObject {
        // Same endpoint path the app uses, with the fields sent as one JSON object body.
        val connection = URL("http://127.0.0.1:8931/Suit_App/SocialSuit/apiTest/$endpoint").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // Duplicate keys in fields keep their last value, since toMap overwrites earlier ones.
        connection.outputStream.use { it.write(JSONObject(fields.toMap()).toString().toByteArray()) }
        // Reading inputStream throws on an HTTP error status, which fails the test, and the reply
        // body must be a single JSON object.
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }
}
