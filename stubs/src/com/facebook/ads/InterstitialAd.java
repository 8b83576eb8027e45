// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): a full-screen ad. A load answers on the main looper: onError with
// AdError.NO_FILL, or onAdLoaded when a test set AdSettings.fill. show() opens a loaded ad as a
// full-screen dialog (onInterstitialDisplayed); closing it reports onInterstitialDismissed.
package com.facebook.ads;

import adstandin.FullScreenAd;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded, destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public InterstitialShowAdConfig buildShowAdConfig() {
        return new InterstitialShowAdConfig();
    }

    /**
     * Unlike the real SDK, which fetches an ad over the network, this load only reads
     * AdSettings.fill at call time and answers on the main looper.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final boolean fill = AdSettings.fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                loaded = fill;
                if (fill) listener.onAdLoaded(InterstitialAd.this);
                else listener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean show(InterstitialShowAdConfig config) {
        if (!loaded || destroyed) return false;
        loaded = false;
        // The real SDK opens its own ad activity; this stub shows plain text in a dialog instead.
        FullScreenAd.show(context, "Facebook ad " + placementId, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!destroyed) listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public static class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
        EnumSet<CacheFlag> cacheFlags;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub stores the cache flags, but no load ever reads them.
         */
        public InterstitialLoadAdConfig withCacheFlags(EnumSet<CacheFlag> cacheFlags) {
            this.cacheFlags = cacheFlags;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }

    public static class InterstitialShowAdConfig {
        public InterstitialShowAdConfig build() {
            return this;
        }
    }
}
