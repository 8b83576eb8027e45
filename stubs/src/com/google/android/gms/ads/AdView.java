// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): a banner view, inflated from a layout. A load answers on
// the main looper with onAdFailedToLoad(ERROR_CODE_NO_FILL), or, when a test set MobileAds.fill,
// the banner shows its ad and reports onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setText(fill ? "AdMob ad" : "");
                if (listener == null) return;
                if (fill) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
