// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): a full-screen ad. A load answers on the main looper with
// onAdFailedToLoad(ERROR_CODE_NO_FILL), or onAdLoaded when a test set MobileAds.fill. show() opens
// a loaded ad as a full-screen dialog (onAdOpened); closing it reports onAdClosed.
package com.google.android.gms.ads;

import adstandin.FullScreenAd;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) return;
                if (fill) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        FullScreenAd.show(context, "AdMob ad " + adUnitId, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdClosed();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        });
    }
}
