// Stand-in for Facebook Audience Network's InterstitialAd (an ad service, not served): it loads
// no ad, so it never counts as loaded and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
