package obdalio.decoration;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class PSetTypeface {

    /**
     * Sets the font file asset, from the app's assets, on every view.
     */
    public static void setTextViewBulk(Context context, TextView[] views, String asset) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), asset);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }
}
