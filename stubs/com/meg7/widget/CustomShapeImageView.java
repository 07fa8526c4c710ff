// Stand-in for com.meg7's CustomShapeImageView (not served): an ImageView that draws its picture
// clipped to the shape named by its android:tag (heart, star, edge or fire) and leaves the rest of
// the view transparent. The library's shape art is missing, so each shape is a plain placeholder
// outline that fills the view. A view with no tag draws as a plain ImageView.
package com.meg7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomShapeImageView extends ImageView {

    /**
     * The shape in a 1 by 1 square, and the same shape at the view's size.
     */
    private final Path shape = new Path();
    private final Path scaled = new Path();

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object tag = getTag();
        if ("heart".equals(tag)) {
            shape.moveTo(0.5f, 0.3f);
            shape.cubicTo(0.5f, 0.05f, 0f, 0.05f, 0.05f, 0.4f);
            shape.cubicTo(0.1f, 0.65f, 0.4f, 0.8f, 0.5f, 0.95f);
            shape.cubicTo(0.6f, 0.8f, 0.9f, 0.65f, 0.95f, 0.4f);
            shape.cubicTo(1f, 0.05f, 0.5f, 0.05f, 0.5f, 0.3f);
        } else if ("star".equals(tag)) {
            // Five points on a circle of radius 0.5, with the inner corners at radius 0.2.
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI * (i / 5.0 - 0.5);
                float radius = i % 2 == 0 ? 0.5f : 0.2f;
                float x = 0.5f + radius * (float) Math.cos(angle);
                float y = 0.5f + radius * (float) Math.sin(angle);
                if (i == 0) {
                    shape.moveTo(x, y);
                } else {
                    shape.lineTo(x, y);
                }
            }
        } else if ("edge".equals(tag)) {
            shape.moveTo(0.5f, 0f);
            shape.lineTo(1f, 0.5f);
            shape.lineTo(0.5f, 1f);
            shape.lineTo(0f, 0.5f);
        } else if ("fire".equals(tag)) {
            shape.moveTo(0.5f, 0f);
            shape.cubicTo(0.65f, 0.3f, 0.95f, 0.5f, 0.85f, 0.8f);
            shape.cubicTo(0.75f, 1f, 0.25f, 1f, 0.15f, 0.8f);
            shape.cubicTo(0.05f, 0.5f, 0.35f, 0.3f, 0.5f, 0f);
        }
        shape.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Matrix size = new Matrix();
        size.setScale(w, h);
        shape.transform(size, scaled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(scaled);
        super.onDraw(canvas);
        canvas.restore();
    }
}
