package com.obdalio.cameraeffects;

import android.graphics.Bitmap;

/**
 * The Layer effect: the frame with smaller copies of itself nested inside.
 */
public class Hyrarchical extends CameraEffectScreen {

    @Override
    Bitmap getEffect(Bitmap frame) {
        return GetBitmap.getHyrarchicalImageBitmap(frame);
    }
}
