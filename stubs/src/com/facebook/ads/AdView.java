// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): a banner view. A load answers on the main looper: onError with
// AdError.NO_FILL, or, when a test set AdSettings.fill, the banner shows its ad and reports
// onAdLoaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setGravity(Gravity.CENTER);
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        final boolean fill = AdSettings.fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (fill) {
                    setText("Facebook ad " + placementId);
                    setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
                    listener.onAdLoaded(AdView.this);
                    listener.onLoggingImpression(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        setText("");
    }

    public static class AdViewLoadConfig {
        AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
