package com.obdalio.cameraeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Builds the saved photo of each effect from a camera frame or a picked picture. Every method
 * returns a new bitmap of the frame's size and leaves the frame alone.
 */
public class GetBitmap {

    /**
     * The Grid photo: the frame in each quarter, the top two as they are and the bottom two
     * through the effect that Four_Square's counter holds: 0 grey, 55 (or 1) red, 66 (or 2) green.
     */
    public static Bitmap getHyrarchicalfourImageBitmap(Bitmap frame, int counter) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        ColorMatrix colorMatrix = new ColorMatrix();
        if (counter == 0) {
            colorMatrix.setSaturation(0);
        } else if (counter == 1 || counter == 55) {
            // The red matrix of Four_Square.getRed: red takes the green channel.
            colorMatrix.set(new float[]{0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
        } else if (counter == 2 || counter == 66) {
            // The green matrix of Four_Square.getGreen: green takes the blue channel.
            colorMatrix.set(new float[]{0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
        }
        Paint effect = new Paint();
        effect.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(frame, null, new Rect(0, 0, w / 2, h / 2), null);
        canvas.drawBitmap(frame, null, new Rect(w / 2, 0, w, h / 2), null);
        canvas.drawBitmap(frame, null, new Rect(0, h / 2, w / 2, h), effect);
        canvas.drawBitmap(frame, null, new Rect(w / 2, h / 2, w, h), effect);
        return result;
    }

    /**
     * The Layer photo: the frame with three smaller copies over it, each inset on every side by a
     * twelfth of the width from the one before.
     */
    public static Bitmap getHyrarchicalImageBitmap(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int widthMargin = w / 6 / 2;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < 4; i++) {
            int inset = i * widthMargin;
            canvas.drawBitmap(frame, null, new Rect(inset, inset, w - inset, h - inset), null);
        }
        return result;
    }

    /**
     * The Blur photo: the frame blurred, with its sharp centre square drawn back in the centre,
     * as a square for counter 0 and clipped to a circle for counter 1.
     */
    public static Bitmap getBlurredImageBitmap(Bitmap frame, Context context, int counter) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int side = Math.min(w, h);
        // The centre crop of Blurred_CustomShape.getSquared.
        int left = w / 2 - side / 2;
        int top = h / 2 - side / 2;
        Rect square = new Rect(left, top, left + side, top + side);
        Bitmap result = blur(frame, context);
        Canvas canvas = new Canvas(result);
        if (counter == 1) {
            Path circle = new Path();
            circle.addCircle(square.exactCenterX(), square.exactCenterY(), side / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        canvas.drawBitmap(frame, square, square, null);
        return result;
    }

    /**
     * The Glass photo: the frame blurred and covered by a translucent white layer.
     */
    public static Bitmap getGlassedImage(Bitmap frame, Context context) {
        Bitmap result = blur(frame, context);
        new Canvas(result).drawColor(Color.argb(96, 255, 255, 255));
        return result;
    }

    /**
     * The Custom Shape photo: the frame blurred, with the shape view's drawing in the centre.
     */
    public static Bitmap getHeartBitmap(Bitmap shape, Bitmap frame, Context context) {
        Bitmap result = blur(frame, context);
        new Canvas(result).drawBitmap(shape, (frame.getWidth() - shape.getWidth()) / 2f,
                (frame.getHeight() - shape.getHeight()) / 2f, null);
        return result;
    }

    static RenderScript renderScript;
    static ScriptIntrinsicBlur theIntrinsic;

    /**
     * A blurred copy of the frame, through ScriptIntrinsicBlur at radius 24 as in
     * Blurred_CustomShape.blur. The RenderScript context and the blur are made once, with the
     * application context, as the Blur and Glass screens blur every preview frame; synchronized,
     * as a capture on the UI thread may meet a frame being blurred in the background.
     */
    static synchronized Bitmap blur(Bitmap frame, Context context) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context.getApplicationContext());
            theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            theIntrinsic.setRadius(24f);
        }
        Bitmap input = frame.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap result = frame.copy(Bitmap.Config.ARGB_8888, true);
        Allocation mInput = Allocation.createFromBitmap(renderScript, input);
        Allocation mOutput = Allocation.createFromBitmap(renderScript, result);
        theIntrinsic.setInput(mInput);
        theIntrinsic.forEach(mOutput);
        mOutput.copyTo(result);
        mInput.destroy();
        mOutput.destroy();
        return result;
    }
}
