/*
 * Robolectric tests of PAds.showJson, which reads a promo feed and compares its VERSION with the
 * app's. A feed built by promo() with the same major version posts an update notification, records
 * preferences and prepares a promo dialog that the first back press shows. A different major
 * forces an update, and a version with no dot or a body that is not JSON changes nothing. The
 * dialog's "2 View" button opens the promoted app in the store app, or the store web page when no
 * store app can take the intent.
 */
package com.obdalio.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAdsTest {

    /**
     * Builds a one-entry feed aimed at this package; only VERSION and IMAGE vary, while ISSHOW is
     * "1" and ONLYFB is "0" in every test.
     */
    static String promo(String version, String image) {
        return "{\"json\":[{\"TARGET_PACKAGE\":\"com.obdalio.cameraeffects\",\"NAME\":\"Promo\",\"DES\":\"A promoted app\","
                + "\"PACKAGE\":\"com.example.promoted\",\"IMAGE\":\"" + image + "\",\"ISSHOW\":\"1\",\"VERSION\":\""
                + version + "\",\"ONLYFB\":\"0\"}]}";
    }

    static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void sameMajorPostsAnUpdateNotificationAndOffersThePromoOnBack() throws Exception {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        // A real PNG on disk gives the dialog an image it can load through a file URI.
        File image = GalleryTest.png(new File(Environment.getExternalStorageDirectory(), "promo.png"), 16, 16);
        PAds.showJson(promo("1.4", "file://" + image.getPath()), menu, menu);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(menu);
        assertFalse(preferences.getBoolean("ISREQUPDATE", true));
        assertEquals("1.4", preferences.getString("VER", null));
        assertFalse(preferences.getBoolean("ONLYFB", true));
        Notification notification = shadowOf(notifications(menu)).getNotification(0);
        assertEquals("My_Channel", notification.getChannelId());
        assertEquals("Update to Version 1.4", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // Exactly one notification is posted for the update.
        assertEquals(1, shadowOf(notifications(menu)).size());

        // Polls up to 200 times: each pass sleeps 10 ms of real time so work off the main thread
        // can progress, then advances the main looper 20 ms to run what it posted back, stopping
        // once isDialogReady is set.
        for (int i = 0; i < 200 && !PAds.isDialogReady; i++) {
            Thread.sleep(10);
            Screens.idleFor(20);
        }
        // With the dialog ready, the first back press shows the promo instead of finishing the
        // menu.
        menu.onBackPressed();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertFalse(menu.isFinishing());

        ArrayList<View> view = new ArrayList<>();
        // The store button is found by its "2 View" text in the dialog's view tree.
        promo.getWindow().getDecorView().findViewsWithText(view, "2 View", View.FIND_VIEWS_WITH_TEXT);
        view.get(0).performClick();
        assertEquals("market://details?id=com.example.promoted", shadowOf(menu).getNextStartedActivity().getDataString());
        assertFalse(promo.isShowing());

        // The dialog is gone, so this second back press finishes the menu.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void viewWithoutAStoreAppOpensTheStoreWebPage() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        // Registers only a browser that handles https VIEW intents and turns on checkActivities,
        // so starting an intent with no handler fails; the market intent then has no taker and the
        // https store page is opened.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(menu.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(menu.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(menu.getApplication()).checkActivities(true);

        PAds.showJson(promo("1.0", "file:///missing.png"), menu, menu);
        // The image path is missing, so the test shows PAds.cd itself rather than waiting for
        // isDialogReady.
        PAds.cd.show();
        ArrayList<View> view = new ArrayList<>();
        PAds.cd.getWindow().getDecorView().findViewsWithText(view, "2 View", View.FIND_VIEWS_WITH_TEXT);
        view.get(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promoted",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherMajorForcesTheUpdate() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        // Major version 2 does not match the app's, so the app toasts, sets ISREQUPDATE, opens its
        // own store page and finishes.
        PAds.showJson(promo("2.0", "file:///missing.png"), menu, menu);
        assertEquals("Please Update App", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("ISREQUPDATE", false));
        assertEquals("market://details?id=com.obdalio.cameraeffects", shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aVersionWithoutADotOrABodyThatIsNotJsonChangesNothing() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        // "14" has no dot and the second body is not JSON; neither finishes the menu, posts a
        // notification or shows a toast.
        PAds.showJson(promo("14", "file:///missing.png"), menu, menu);
        PAds.showJson("<html>Not found</html>", menu, menu);
        assertFalse(menu.isFinishing());
        assertEquals(0, shadowOf(notifications(menu)).size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePromoServerBackLeavesTheMenu() throws Exception {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        // Gives the menu's promo request 20 rounds of 25 ms real sleep plus a looper idle, after
        // which back finishes the menu at once.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
