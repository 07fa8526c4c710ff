/*
 * Static helpers that pick one of two ad sources on each call from the onlyFb flag. The last
 * requested Facebook interstitial is kept in a static field, which showIAd checks before the
 * Google one.
 */
package com.obdalio.cameraeffects;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads the banner and interstitial ads from Facebook when onlyFb is set (the ONLYFB preference
 * that PAds stores), else from Google.
 */
public class FB_ADS_Load_Update_WebserviceNew {

    static com.facebook.ads.InterstitialAd fbInterstitialAd;

    public static void LoadADInterstitial(Context context, InterstitialAd interstitialAd, String fbPlacement, boolean onlyFb) {
        if (onlyFb) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, fbPlacement);
            fbInterstitialAd.loadAd();
        } else {
            // Clearing the field keeps showIAd from showing a Facebook interstitial from an
            // earlier call once the Google source is chosen.
            fbInterstitialAd = null;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void LoadAdBanner(Context context, AdView adView, FrameLayout container, String fbPlacement, boolean onlyFb) {
        if (onlyFb) {
            // The Facebook banner is created in code and added to container, and the adView passed
            // in is left unloaded.
            com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(context, fbPlacement, AdSize.BANNER_HEIGHT_50);
            container.addView(fbAdView);
            fbAdView.loadAd();
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows whichever interstitial has loaded; nothing while none has.
     */
    public static void showIAd(InterstitialAd interstitialAd) {
        // A Facebook interstitial still loading falls through to the Google one, which is shown
        // only if it has loaded.
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
