package obdalio.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Alert dialogs whose two buttons both call the one listener, which tells them apart by
 * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. An empty button text hides that button.
 */
public class PDialog {

    public static AlertDialog showSimple(Context context, DialogInterface.OnClickListener listener, String title,
                                         String message, String positive, String negative) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }

    /**
     * Shows the inflated layout as the dialog's view, with text in its TextView textViewId.
     */
    public static AlertDialog showCustom(Context context, DialogInterface.OnClickListener listener, int layoutId,
                                         int textViewId, String text, String positive, String negative) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(textViewId)).setText(text);
        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show();
    }
}
