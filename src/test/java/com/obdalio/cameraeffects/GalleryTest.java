/*
 * Robolectric tests, drawn with native graphics, for three paths: picking a gallery picture from
 * the menu and saving it in a style from FromGallery, the scaling FromGallery applies to its
 * incoming picture, and the saved-picture album. The tests share two things: the CameraEffects
 * folder under external storage, which png() fills and the album reads, and the static
 * FromGallery.fromgalleryBitmap, which a test sets before building FromGallery and reads back
 * afterwards. answer() and grid() reach the latest alert dialog and the album's grid.
 */
package com.obdalio.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import albumn.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "CameraEffects");
    }

    /**
     * Creates the parent folders first so the FileOutputStream can open inside a folder that does
     * not exist yet, then writes a blank ARGB_8888 picture of the given size as PNG and returns
     * the same File so callers can keep using it.
     */
    static File png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * After the click, idling the main looper for zero time runs the work the click posted, so the
     * assertions that follow see its outcome.
     */
    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Screens.idleFor(0);
    }

    /**
     * Relies on the GridView being the first child of the album's content view; any other layout
     * there makes this cast fail.
     */
    static GridView grid(Activity album) {
        return (GridView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void choosePicksAPictureAndSavesTheGridStyle() throws Exception {
        MenuScreen menu = Screens.grantedMenu();
        menu.findViewById(R.id.choose).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        // A cancelled pick must start nothing, so the next started activity stays empty.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(menu).peekNextStartedActivity());

        // Robolectric's MediaStore decodes the picked picture as a stand-in bitmap.
        Uri picture = Uri.parse("content://media/external/images/media/1");
        // An OK result carrying a data URI is what leads the menu to start FromGallery, which
        // Screens.next then builds.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        FromGallery gallery = (FromGallery) Screens.next(menu);
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.shownimage)).getDrawable()).getBitmap();

        // Declining the save dialog writes nothing: the folder must already exist here, because
        // File.list() returns null for a missing directory and the length check would throw.
        gallery.findViewById(R.id.diskgrid).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, folder().list().length);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        gallery.findViewById(R.id.diskgrid).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The viewer is started with the saved file's path in the URI extra; matching widths shows
        // the shown picture's size reached the file.
        String path = shadowOf(gallery).getNextStartedActivity().getStringExtra("URI");
        assertEquals(shown.getWidth(), CameraTest.saved(path).getWidth());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aStyleThatCannotBeSavedSaysSoAndOpensNoViewer() {
        // No CameraEffects folder, so no style can write its picture.
        for (int style : new int[]{R.id.disklayer, R.id.diskglass, R.id.diskblur, R.id.diskgrid}) {
            // The picture is set again on each pass because building FromGallery can replace it,
            // as the scaling test shows.
            FromGallery.fromgalleryBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            FromGallery gallery = Robolectric.buildActivity(FromGallery.class).setup().get();
            gallery.findViewById(style).performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertNull(shadowOf(gallery).getNextStartedActivity());
            assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
            // Cleared so the next style's check reads only the toast that style raised.
            ShadowToast.reset();
        }
    }

    @Test
    public void onlyPicturesOver1000HighAreScaledDown() {
        // A picture over 1000 high is scaled to height 1000 with its aspect kept: 3000 by 4000
        // becomes 3000 × 1000 / 4000 = 750 wide and 1000 high.
        FromGallery.fromgalleryBitmap = Bitmap.createBitmap(3000, 4000, Bitmap.Config.ALPHA_8);
        Robolectric.buildActivity(FromGallery.class).setup();
        assertEquals(750, FromGallery.fromgalleryBitmap.getWidth());
        assertEquals(1000, FromGallery.fromgalleryBitmap.getHeight());

        // Wide but only 1000 high, so no scaling: assertSame checks the very same object is kept,
        // not just its size.
        Bitmap small = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ALPHA_8);
        FromGallery.fromgalleryBitmap = small;
        Robolectric.buildActivity(FromGallery.class).setup();
        assertSame(small, FromGallery.fromgalleryBitmap);
    }

    @Test
    public void galleryListsTheSavedPicturesNewestFirst() throws Exception {
        File older = png(new File(folder(), "Cam1.png"), 8, 8);
        File newer = png(new File(folder(), "Cam2.png"), 8, 8);
        // Distinct modification times make the order depend on time alone: Cam2, the newer, must
        // be the adapter's first item.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        MenuScreen menu = Screens.grantedMenu();
        menu.findViewById(R.id.gallery).performClick();
        // The menu names the album folder through the "name" extra.
        assertEquals("CameraEffects", shadowOf(menu).peekNextStartedActivity().getStringExtra("name"));
        AlbumActivity album = (AlbumActivity) Screens.next(menu);
        assertEquals(2, grid(album).getAdapter().getCount());
        assertEquals(newer, grid(album).getAdapter().getItem(0));
    }

    @Test
    public void galleryWithoutTheFolderIsEmpty() {
        // Started directly with the folder name when the folder is missing, the album shows an
        // empty grid.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("name", "CameraEffects")).setup().get();
        assertEquals(0, grid(album).getAdapter().getCount());
    }
}
