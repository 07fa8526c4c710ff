package com.obdalio.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Helpers for the tests: the menu with its permissions, the screens it starts, touches.
 */
class Screens {

    static MenuScreen grantedMenu() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MenuScreen.class).setup().get();
    }

    /**
     * Builds and starts the activity that from started last, as Android would.
     */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Android gives the new window focus once it shows.
        return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Clicks the menu entry id and opens the screen it starts.
     */
    static Activity fromMenu(int id) throws Exception {
        MenuScreen menu = grantedMenu();
        menu.findViewById(id).performClick();
        return next(menu);
    }

    static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    static void swipeLeft(Activity screen) {
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /**
     * Presses and lifts cam_capture, and returns the saved path that ImageViewActivity was
     * started with.
     */
    static String capture(Activity screen) {
        View capture = screen.findViewById(R.id.cam_capture);
        touch(capture, MotionEvent.ACTION_DOWN, 1);
        touch(capture, MotionEvent.ACTION_UP, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer.getStringExtra("URI");
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
