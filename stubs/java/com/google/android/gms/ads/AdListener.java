package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener. The ad service is not rebuilt here: no ad ever
 * loads, so no callback is ever made.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
