package obdalio.screen;

import android.app.Activity;
import android.os.Handler;

public class PSplashScreen {

    /**
     * After ms milliseconds, starts next and finishes the splash.
     */
    public static void StartSplashScreen(final Activity splash, final Class next, int ms) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PIntent.goNewScreenwithFinishedThis(splash, next);
            }
        }, ms);
    }
}
