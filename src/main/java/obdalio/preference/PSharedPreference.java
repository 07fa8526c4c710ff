/*
 * Static wrappers that look up the default SharedPreferences again on every call, so this class
 * holds no state of its own.
 */
package obdalio.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences. Each getter returns the given default
 * while the key has not been set.
 */
public class PSharedPreference {

    /**
     * The default file belongs to the package, so every screen of the app reads and writes the
     * same keys, such as CAMID.
     */
    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * getInt throws ClassCastException when the key holds a value that is not an int.
     */
    public static int getInteger(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after the call already sees the new value.
     */
    public static void setInteger(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
