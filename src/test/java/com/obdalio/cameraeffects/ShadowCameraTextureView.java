package com.obdalio.cameraeffects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/**
 * Test stand-in for the camera device, registered for every Robolectric run in
 * robolectric.properties. Robolectric's TextureView is never available and has no frames; this
 * shadow reports the surface available as soon as a listener is set (so the screens open
 * ShadowCamera's camera), and getBitmap() returns a frame of the view's size: a test card with a
 * white border around red, green, blue and yellow quarters.
 */
@Implements(TextureView.class)
public class ShadowCameraTextureView extends ShadowTextureView {
    @RealObject
    TextureView realTextureView;
    boolean available;

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        available = true;
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), realTextureView.getWidth(), realTextureView.getHeight());
    }

    @Implementation
    protected boolean isAvailable() {
        return available;
    }

    @Implementation
    protected Bitmap getBitmap() {
        return testCard(realTextureView.getWidth(), realTextureView.getHeight());
    }

    static Bitmap testCard(int w, int h) {
        int border = Math.max(1, Math.min(w, h) / 20);
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int colour;
                if (x < border || y < border || x >= w - border || y >= h - border) {
                    colour = Color.WHITE;
                } else if (y < h / 2) {
                    colour = x < w / 2 ? Color.RED : Color.GREEN;
                } else {
                    colour = x < w / 2 ? Color.BLUE : Color.YELLOW;
                }
                pixels[y * w + x] = colour;
            }
        }
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.setPixels(pixels, 0, w, 0, 0, w, h);
        return frame;
    }
}
