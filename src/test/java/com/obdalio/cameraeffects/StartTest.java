/*
 * collectLabels walks the content view depth first in child order and keeps the text of every
 * shown TextView, so buttons count as labels too. The result is the menu's visible labels in
 * layout order, which the test prints and then compares as a whole list.
 */
package com.obdalio.cameraeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app as Android does, through the package's MAIN/LAUNCHER intent, and
 * prints what the menu shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMenu() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obdalio.cameraeffects");
        // The cast is unchecked; a launcher class that is not an Activity would fail at
        // buildActivity.
        Activity menu = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        List<String> labels = new ArrayList<>();
        collectLabels(menu.findViewById(android.R.id.content), labels);
        System.out.println(menu.getTitle() + " shows: " + labels);

        assertTrue(menu instanceof MenuScreen);
        // The expected order is the depth-first order of the layout, not screen position.
        assertEquals("[Camera Effects, Grid, Layer, Blur, Glass, Custom Shape, Gallery, Choose, About, Share]",
                labels.toString());
    }

    /**
     * A TextView is treated as a leaf. One that is not shown, because it or an ancestor is not
     * visible, fails the first test and is skipped, since it is no ViewGroup.
     */
    static void collectLabels(View view, List<String> labels) {
        if (view instanceof TextView && view.isShown()) {
            labels.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
