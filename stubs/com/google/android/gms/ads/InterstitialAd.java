/*
 * Stand-in for the ad SDK (com.google.android.gms.ads), an ad service that no registry here
 * serves: an interstitial is loaded once loadAd was called, and showing it tells its listener
 * that it opened and then closed, as a real one does when the user dismisses it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // a shown interstitial must be loaded again before it can show again
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
