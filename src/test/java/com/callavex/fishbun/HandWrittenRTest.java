/*
 * Checks that ids from the package's R class resolve, through the app's Resources, to entries with
 * the expected names, one check each for string, id, layout, drawable, style, xml and dimen. A
 * wrong number either resolves to another entry name or throws Resources.NotFoundException.
 */
package com.callavex.fishbun;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The picker's hand-written R keeps its numbers: each one names the same resource in the app. */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenRTest {

    @Test
    public void handWrittenIdsNameTheLinkedResources() {
        Resources resources = ApplicationProvider.getApplicationContext().getResources();
        assertEquals("album", resources.getResourceEntryName(R.string.album));
        assertEquals("vp_detail_pager", resources.getResourceEntryName(R.id.vp_detail_pager));
        assertEquals("activity_photo_picker", resources.getResourceEntryName(R.layout.activity_photo_picker));
        assertEquals("ic_photo_library_gray_100dp", resources.getResourceEntryName(R.drawable.ic_photo_library_gray_100dp));
        // The entry name keeps the dot that becomes an underscore in the R field name.
        assertEquals("AppTheme.AppBarOverlay", resources.getResourceEntryName(R.style.AppTheme_AppBarOverlay));
        assertEquals("provider_paths", resources.getResourceEntryName(R.xml.provider_paths));
        assertEquals("album_thum_size", resources.getResourceEntryName(R.dimen.album_thum_size));
        // Colors are compared by value: pink from both R classes must give the same color int.
        assertEquals(resources.getColor(R.color.pink, null),
                resources.getColor(com.callavex.man.shirt.photo.suit.editor.montage.R.color.pink, null));
    }
}
