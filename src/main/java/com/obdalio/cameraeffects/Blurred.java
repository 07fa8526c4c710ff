package com.obdalio.cameraeffects;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import obdalio.popup.PDialog;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PScreen;

/**
 * The Blur effect: the frame blurred around its sharp centre, a square (counter 0) or a circle
 * (counter 1). A swipe to the left picks the circle, one to the right the square.
 */
public class Blurred extends CameraEffectScreen {
    int counter = 0;
    int x1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe hint is shown only once.
        if (!PSharedPreference.getBoolean(this, "B", false)) {
            PSharedPreference.setBoolean(this, "B", true);
            PDialog.showCustom(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, R.layout.swipe_dialog, R.id.swipetextview, "Swipe to Change Effects", "Ok", "");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = PScreen.getWidth(this);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = (int) event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int x2 = (int) event.getX();
            if (x2 - x1 > width / 3) {
                counter = 0;
            } else if (x1 - x2 > width / 3) {
                counter = 1;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    Bitmap getEffect(Bitmap frame) {
        return GetBitmap.getBlurredImageBitmap(frame, this, counter);
    }
}
