package obdalio.default_package;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import obdalio.preference.PSharedPreference;

public class PRateShareETC {

    /**
     * Counts this launch and is true when the count is one of launches, so the caller asks for a
     * rating on those launches only.
     */
    public static boolean askforRate(Context context, int[] launches) {
        int count = PSharedPreference.getInteger(context, "PRATE_LAUNCHES", 0) + 1;
        PSharedPreference.setInteger(context, "PRATE_LAUNCHES", count);
        for (int launch : launches) {
            if (launch == count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the app's store page, in the web store when no store app answers.
     */
    public static void rate(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
        }
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + storeLink(context));
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    private static String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
