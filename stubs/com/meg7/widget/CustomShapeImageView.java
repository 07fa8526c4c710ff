// Stand-in for com.meg7's CustomShapeImageView (not served): a plain ImageView with the
// constructors a layout needs; it draws its picture without the shape mask.
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomShapeImageView extends ImageView {

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
