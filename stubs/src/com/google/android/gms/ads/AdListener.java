// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): the callbacks of an ad; each does nothing unless
// overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
