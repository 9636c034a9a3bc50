/*
 * Drives one image pick from start to finish under Robolectric, with a fake MediaStore provider.
 * The host fragment's launcher starts the album screen, a click on an album row starts the picker,
 * and the picker's result is passed back by hand through the album to the fragment. Host keeps the
 * final ActivityResult, and Media answers the album and picker queries from three fixed rows,
 * filtering by folder when selection args are given. waitFor and click pump the main looper so
 * background queries and adapter updates can post their results, so each click first waits for its
 * view holder to exist.
 */
package com.callavex.fishbun

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.callavex.fishbun.adapter.image.impl.GlideAdapter
import com.callavex.fishbun.ui.album.ui.AlbumActivity
import com.callavex.fishbun.ui.picker.PickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A pick as MosaicFragment starts it: album → folder → two images checked in order → done;
 *  done with fewer than the minimum stays on the picker. */
@RunWith(RobolectricTestRunner::class)
class FishBunTest {

  /**
   * Keeps the launcher for the pick. registerForActivityResult has to run before the fragment is
   * created, which is why launcher is a property initializer. result stays null until the callback
   * receives the album's result.
   */
  class Host : Fragment() {
    var result: ActivityResult? = null
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result = it }
  }

  /** MediaStore with images 3 (folder "Screens"), 2 and 1 (folder "Camera"), newest first. */
  class Media : ContentProvider() {
    /**
     * Each row holds id, bucket id and folder name. The two Camera rows share bucket 10, so a
     * folder query with args ["10"] returns ids 2 and 1 in that order.
     */
    private val rows = listOf(arrayOf<Any>(3L, 20L, "Screens"), arrayOf<Any>(2L, 10L, "Camera"),
      arrayOf<Any>(1L, 10L, "Camera"))

    /**
     * Every query gets the same answer whatever its uri, selection and sortOrder. Only the first
     * selection argument is compared with the bucket id, and null args return all three rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?,
                       sortOrder: String?): Cursor {
      // The cursor's columns follow the caller's projection, so the projection must be non-null
      // and list only _id, bucket_id and bucket_display_name, the names the lookup below indexes
      // by.
      val cursor = MatrixCursor(projection)
      // For example, args ["20"] keep only row 3, so the Screens folder holds one image.
      rows.filter { args == null || it[1].toString() == args[0] }
        .forEach { row -> cursor.addRow(projection!!.map { row[listOf("_id", "bucket_id", "bucket_display_name").indexOf(it)] }) }
      return cursor
    }

    /**
     * Returning true reports the provider as loaded. The write methods below do nothing and report
     * zero rows changed.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
  }

  /**
   * Polls the condition for up to 10 seconds, sleeping 20 ms and then draining the main looper
   * each round so posted work lands. On timeout it returns silently, and the assertion or !! that
   * follows then fails.
   */
  private fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
      Thread.sleep(20)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  /**
   * A viewId of 0 clicks the whole row; any other value clicks the child view with that id. The
   * holder exists only once the RecyclerView has laid out that position, hence the wait.
   */
  private fun RecyclerView.click(position: Int, viewId: Int = 0) {
    waitFor { findViewHolderForAdapterPosition(position) != null }
    val item = findViewHolderForAdapterPosition(position)!!.itemView
    (if (viewId == 0) item else item.findViewById(viewId)).performClick()
    // Idling after the click runs whatever the click posted, such as the start of the next
    // activity.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun returnsTheCheckedImagesInOrderUnderIntentPath() {
    // Registers Media under the authority "media", which MediaStore content URIs use, so the
    // album's queries reach it.
    Robolectric.setupContentProvider(Media::class.java, "media")
    // Granting both the newer and the older read permission lets the album read media whichever
    // one the running SDK checks. CAMERA covers the picker's camera tile.
    shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
      Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    // setup() brings a plain FragmentActivity up to resumed. commitNow attaches the fragment
    // synchronously, so its launcher can be used at once.
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = Host()
    host.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()

    // The maximum is 9 and the minimum is 2, and the minimum is what keeps the picker open after
    // the first done click below. hasCameraInPickerPage puts a tile at grid position 0, which
    // shifts each image one place down. "All" names the first row of the album list.
    FishBun.with(fragment).setImageAdapter(GlideAdapter()).setMaxCount(9).setAdProvider(0, "")
      .setMinCount(2).setPickerSpanCount(4).setButtonInAlbumActivity(true).hasCameraInPickerPage(true)
      .setSelectedImages(ArrayList()).setReachLimitAutomaticClose(false).setAllViewTitle("All")
      .startAlbumWithActivityResultCallback(fragment.launcher)

    // Robolectric records the album start instead of running it, so the album activity is built by
    // hand from the recorded intent.
    val albumStart = shadowOf(host).nextStartedActivityForResult
    val album = Robolectric.buildActivity(AlbumActivity::class.java, albumStart.intent).setup().get()
    val albums = album.findViewById<RecyclerView>(R.id.recycler_album_list)
    // Three rows: All, plus one row per folder.
    waitFor { albums.adapter!!.itemCount == 3 }
    albums.click(2) // All, Screens, Camera

    // The click on Camera started the picker for that folder, and again the start is only
    // recorded.
    val pickerStart = shadowOf(album).nextStartedActivityForResult
    val picker = Robolectric.buildActivity(PickerActivity::class.java, pickerStart.intent).setup().get()
    val grid = picker.findViewById<RecyclerView>(R.id.recycler_picker_list)
    // Camera holds two images, and together with the camera tile the grid reaches three items.
    waitFor { grid.adapter!!.itemCount == 3 }
    grid.click(2, R.id.btn_thumb_count) // camera tile, image 2, image 1
    // With one image checked and a minimum of two, done leaves the picker running.
    shadowOf(picker).clickMenuItem(R.id.action_done)
    assertFalse(picker.isFinishing)
    // Position 1 is image 2, checked second. The result keeps check order, so image 1 comes first.
    grid.click(1, R.id.btn_thumb_count)
    shadowOf(picker).clickMenuItem(R.id.action_done)

    // Results travel back by hand: the picker's result goes to the album, then the album's own
    // result goes to the host, whose launcher callback sets result.
    assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
    shadowOf(album).receiveResult(pickerStart.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
    shadowOf(host).receiveResult(albumStart.intent, shadowOf(album).resultCode, shadowOf(album).resultIntent)
    val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // Each URI is the external images URI with the image id appended, listed under the intent_path
    // extra in check order.
    assertEquals(listOf(Uri.withAppendedPath(images, "1"), Uri.withAppendedPath(images, "2")),
      fragment.result!!.data!!.getParcelableArrayListExtra<Uri>("intent_path"))
  }
}
