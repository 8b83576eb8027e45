// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): a full-screen ad. A load answers on the main looper with
// onAdFailedToLoad(ERROR_CODE_NO_FILL), or onAdLoaded when a test set MobileAds.fill. show() opens
// a loaded ad as a full-screen dialog (onAdOpened); closing it reports onAdClosed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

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
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText("AdMob ad " + adUnitId);
        dialog.setContentView(text);
        if (!(context instanceof Activity)) dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdClosed();
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        });
    }
}
