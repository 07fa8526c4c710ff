/*
 * Robolectric tests of the menu screen: the rating prompt on a second launch, the Share entry's
 * chooser intent, and the About screen's text. Each test builds its own MenuScreen. In the rating
 * test, though, the second build relies on state left by the first within the same test.
 */
package com.obdalio.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void secondLaunchAsksForARatingThatOpensTheStore() {
        // The first launch shows no dialog; it leaves behind the state that makes the second build
        // below count as a second launch.
        Robolectric.buildActivity(MenuScreen.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Like this app ?", shadowOf(dialog).getTitle());
        // The positive button's handler is posted, so the looper is idled before reading the
        // started store intent for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        assertEquals("market://details?id=com.obdalio.cameraeffects",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareScrollsIntoViewAndSendsTheShareText() {
        MenuScreen menu = Robolectric.buildActivity(MenuScreen.class).setup().get();
        View share = menu.findViewById(R.id.share);
        // Robolectric's default screen is a small phone: Share shows once the menu scrolls down.
        ((ScrollView) share.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        Screens.idleFor(0);
        // getGlobalVisibleRect returns true only if some part of the view is on screen, which
        // confirms the scroll before the click.
        assertTrue(share.getGlobalVisibleRect(new Rect()));
        share.performClick();
        // Share starts a chooser; the real ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("have a look at this amazing camera effects app"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        Activity about = Screens.fromMenu(R.id.about);
        assertTrue(about instanceof Developer_About);
        // The About text is the content view's first child, holding the name and version on two
        // lines.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Camera Effects\nVersion 1.0", text.getText().toString());
    }
}
