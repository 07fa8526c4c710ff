/*
 * Robolectric tests that drive the effect screens and the menu through the Screens helper. They
 * check what the screens leave behind: PNG files under CameraEffects, toasts, started activities,
 * requested permissions and camera state. Pixel checks rely on a frame whose colours the comments
 * name, with a red quarter at the top left and a green one at the top right.
 */
package com.obdalio.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import obdalio.preference.PSharedPreference;

/**
 * Native graphics mode makes Bitmap, Canvas and BitmapFactory do real pixel work, so saved
 * pictures can be decoded and their pixels read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Before
    public void framesOnTheMainThread() {
        // Runs each AsyncTask's background work inline on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Checks the path shape the capture code builds, with Cam followed by digits, then decodes it;
     * a null decode means no readable PNG was written.
     */
    static Bitmap saved(String path) {
        assertTrue(path, path.matches(".*/CameraEffects/Cam\\d+\\.png"));
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertNotNull(photo);
        return photo;
    }

    /**
     * Equal channels that are above zero, so pure black does not count as grey.
     */
    static boolean grey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel) && Color.red(pixel) > 0;
    }

    @Test
    public void gridSavesGreyLowerQuartersAndSwipesToRed() throws Exception {
        Four_Square grid = (Four_Square) Screens.fromMenu(R.id.lGrid);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CameraEffects").isDirectory());
        Screens.idleFor(200);

        Bitmap photo = saved(Screens.capture(grid));
        int w = photo.getWidth();
        int h = photo.getHeight();
        // The card's red quarter, in the top-left and the bottom-left quarter of the photo.
        assertEquals(Color.RED, photo.getPixel(w / 8, h / 8));
        // Each point sits an eighth into a lower quarter, away from the borders; with w = 800 and
        // h = 600 these are (100, 375) and (500, 375).
        assertTrue(grey(photo.getPixel(w / 8, h / 2 + h / 8)));
        assertTrue(grey(photo.getPixel(w / 2 + w / 8, h / 2 + h / 8)));

        Screens.swipeLeft(grid);
        Screens.idleFor(100);
        Bitmap shown = ((BitmapDrawable) ((ImageView) grid.findViewById(R.id.cam2)).getDrawable()).getBitmap();
        // The red effect turns the card's green quarter red, on screen and in the photo.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 4));
        photo = saved(Screens.capture(grid));
        // The lower-right quarter draws the whole frame at half size, so the frame's green quarter
        // lands at w / 2 + 3w / 8; with w = 800 that is x = 700.
        assertEquals(Color.RED, photo.getPixel(w / 2 + w * 3 / 8, h / 2 + h / 8));
    }

    @Test
    public void customShapeSavesAndSwipesToTheStar() throws Exception {
        Blurred_CustomShape custom = (Blurred_CustomShape) Screens.fromMenu(R.id.lcustomshape);
        Screens.idleFor(100);
        Bitmap photo = saved(Screens.capture(custom));
        // The photo keeps the texture view's width, so the capture was not scaled.
        assertEquals(custom.findViewById(R.id.textureview).getWidth(), photo.getWidth());

        Screens.swipeLeft(custom);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.customshapestar).getVisibility());
        assertEquals(View.INVISIBLE, custom.findViewById(R.id.customshapeheart).getVisibility());
        // The notification shade takes the focus: the star stays.
        custom.onWindowFocusChanged(false);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.customshapestar).getVisibility());
    }

    @Test
    public void aCaptureThatCannotBeSavedSaysSoAndOpensNoViewer() throws Exception {
        for (int effect : new int[]{R.id.lGrid, R.id.lcustomshape, R.id.lLayer}) {
            Activity screen = Screens.fromMenu(effect);
            // Deleting the CameraEffects folder makes the FileOutputStream fail; delete returns
            // false while the folder holds files, which would fail this assertion.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "CameraEffects").delete());
            View capture = screen.findViewById(R.id.cam_capture);
            // DOWN then UP, since the capture listener saves only on UP.
            Screens.touch(capture, MotionEvent.ACTION_DOWN, 1);
            Screens.touch(capture, MotionEvent.ACTION_UP, 1);
            // No viewer may start, and the failure toast must be the latest one.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
            // Resetting keeps the next screen's check from reading this toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void switchCameraReopensTheScreenWithTheOtherCamera() throws Exception {
        Four_Square grid = (Four_Square) Screens.fromMenu(R.id.lGrid);
        grid.findViewById(R.id.cam_switch).performClick();
        // The stored id flips from the default 1 to 0.
        assertEquals(0, PSharedPreference.getInteger(grid, "CAMID", 1));
        assertTrue(grid.isFinishing());

        Activity splash = Screens.next(grid);
        assertTrue(splash instanceof SwitchingCamera);
        Screens.idleFor(1000);
        assertTrue(splash.isFinishing());
        assertTrue(Screens.next(splash) instanceof Four_Square);
        // The reopened screen opened camera 0, the id the switch stored.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void flashTogglesTheTorchOrSaysItIsMissing() throws Exception {
        Four_Square grid = (Four_Square) Screens.fromMenu(R.id.lGrid);
        ImageView flash = grid.findViewById(R.id.cam_flash);
        Camera.Parameters parameters = Four_Square.mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // With OFF as the only supported mode, the button treats the camera as having no flash, so
        // the click only shows the toast.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        Four_Square.mCamera.setParameters(parameters);
        flash.performClick();
        assertEquals("Flash is not available in this mode", ShadowToast.getTextOfLatestToast());

        // Adding TORCH lets the first click turn the torch on and the second turn it off, each
        // checked on the camera and on the button image.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        Four_Square.mCamera.setParameters(parameters);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Four_Square.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Four_Square.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void viewerShowsTheSavedPictureOrNothing() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 20 by 10 picture, so the viewer's bitmap width of 20 identifies it.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent().putExtra("URI", file.getPath())).setup().get();
        assertEquals(20, shownBitmap(viewer).getWidth());

        ImageViewActivity missing = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent().putExtra("URI", file.getPath() + ".missing")).setup().get();
        // A path with no file decodes to null, so shownBitmap yields null.
        assertNull(shownBitmap(missing));
    }

    static Bitmap shownBitmap(Activity viewer) {
        // The viewer's ImageView is the only child of the content frame, where setContentView
        // placed it.
        ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void gridWithoutPermissionAsksForCameraThenStorage() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        menu.findViewById(R.id.lGrid).performClick();
        // The first request uses code 100 and asks for CAMERA; the permission request is the only
        // activity started.
        assertEquals(100, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        assertNull(shadowOf(menu).getNextStartedActivity());

        shadowOf(menu).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once CAMERA is granted, the next request uses code 400 and the menu stays open.
        assertEquals(400, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertFalse(menu.isFinishing());
    }

    @Test
    public void layerSavesTheNestedCopies() throws Exception {
        Bitmap photo = saved(Screens.capture(Screens.fromMenu(R.id.lLayer)));
        // Each copy is inset by w / 6 / 2 per level, which integer division makes equal to w / 12;
        // w = 800 gives 66, so the innermost copy starts at x = 198.
        int innermost = 3 * (photo.getWidth() / 12);
        // Just inside the innermost copy lies its white border, where the frame itself is red.
        assertEquals(Color.WHITE, photo.getPixel(innermost + 1, photo.getHeight() / 4));
    }

    @Test
    public void blurSavesAPictureOfTheFramesSize() throws Exception {
        Activity blur = Screens.fromMenu(R.id.lBlur);
        Bitmap photo = saved(Screens.capture(blur));
        assertEquals(blur.findViewById(R.id.textureview).getWidth(), photo.getWidth());
        assertEquals(blur.findViewById(R.id.textureview).getHeight(), photo.getHeight());
    }

    @Test
    public void glassSavesALighterPicture() throws Exception {
        Bitmap photo = saved(Screens.capture(Screens.fromMenu(R.id.lGlass)));
        // At a quarter of each side the point lies inside the red quarter, away from where the
        // blur mixes it with the green one.
        int pixel = photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 4);
        // The card's red quarter behind the white layer.
        assertEquals(255, Color.red(pixel));
        // Green and blue above zero show that the white layer was drawn over the blurred red.
        assertTrue(Color.green(pixel) > 0 && Color.blue(pixel) > 0);
    }
}
