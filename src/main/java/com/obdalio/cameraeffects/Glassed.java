package com.obdalio.cameraeffects;

import android.graphics.Bitmap;

/**
 * The Glass effect: the frame behind frosted glass.
 */
public class Glassed extends CameraEffectScreen {

    @Override
    Bitmap getEffect(Bitmap frame) {
        return GetBitmap.getGlassedImage(frame, this);
    }
}
