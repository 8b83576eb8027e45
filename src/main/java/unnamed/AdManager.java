/*
 * Requests one full-screen ad per video, or again on request, from the network chosen by a stored
 * preference, and tells the player by broadcast when to step aside and come back. show filters the
 * request and records the video and the busy flag, then one load method builds the ad. Its
 * callbacks call onAdLoaded before showing and onAdClosed when the ad goes away, while a load
 * failure only clears busy. busy and lastVideoId are shared by every path and reset by release.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * The player's ads. While a video plays the screens hide their banners, and each video gets one
 * interstitial of the secondary ad type (0 StartApp, 1 Facebook, 2 AdMob). Premium users get none.
 */
public class AdManager {
    public static final String INTENT_HIDDEN_ADS_WHEN_PLAYING = "action.videotube.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING";
    public static final String INTENT_HIDE_FLOATING_FOR_SHOW_ADS = "action.videotube.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS";
    public static final String INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE = "action.videotube.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE";

    public final Context context;
    public final AppPreferences prefs;
    // The video whose interstitial was last requested, and whether one is loading or showing.
    public String lastVideoId;
    /**
     * True from a started request until it fails or closes, or until release; while it is true
     * show returns early, so two ads never load at once.
     */
    public boolean busy;
    // False for the screen-off ad: the player is already paused, so the ad neither hides it nor
    // resumes it when closed.
    public boolean hideFloating;
    /**
     * Kept as a field so that release can destroy it; the other networks' ads live only in their
     * load methods.
     */
    public InterstitialAd fbAd;

    public AdManager(Context context) {
        this.context = context;
        this.prefs = new AppPreferences(context);
    }

    /**
     * Requests the interstitial for video unless it already had one; again=true requests it anyway
     * (the screen-off ad). screenOff=true: the player was paused as the screen went off.
     */
    public void show(VideoObject video, boolean screenOff, boolean again) {
        // Premium users return here, before even the banner-hiding broadcast.
        if (prefs.isPremium()) return;
        // Sent on every non-premium call, before the busy and repeat checks, so banners hide even
        // when no new ad is loaded.
        context.sendBroadcast(new Intent(INTENT_HIDDEN_ADS_WHEN_PLAYING));
        String videoId = video.getVideoId();
        // Example: calling show twice for id "a" with again false returns here the second time,
        // because lastVideoId is "a"; with again true it loads again unless busy.
        if (busy || TextUtils.isEmpty(videoId) || (!again && videoId.equals(lastVideoId))) return;
        // Recorded before loading, so a failed load still counts as this video's ad and is not
        // retried unless again is true.
        lastVideoId = videoId;
        hideFloating = !screenOff;
        busy = true;
        int type = prefs.getSecondaryAdsType();
        if (type == 0) loadStartApp();
        else if (type == 1) loadFacebook();
        else if (type == 2) loadAdmob();
        else busy = false;
    }

    /**
     * After this, the next show for any video, including the last one, loads a new ad.
     */
    public void release() {
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        busy = false;
        lastVideoId = null;
    }

    public final void onAdLoaded() {
        if (hideFloating) context.sendBroadcast(new Intent(INTENT_HIDE_FLOATING_FOR_SHOW_ADS));
    }

    public final void onAdClosed() {
        // Cleared before the broadcast, so the next video's request is no longer blocked.
        busy = false;
        if (hideFloating) context.sendBroadcast(new Intent(INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE));
    }

    public final void loadStartApp() {
        // The SDK is set up again on each load, and its automatic interstitial and splash are
        // turned off so that only this ad shows.
        StartAppSDK.init(context, context.getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // If release ran while the ad was loading, busy is false and the ad is dropped
                // unshown.
                if (!busy) return;
                onAdLoaded();
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        onAdClosed();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        // An ad that could not be displayed is handled like a closed one, so busy
                        // clears and the player comes back.
                        onAdClosed();
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                busy = false;
            }
        });
    }

    public final void loadFacebook() {
        fbAd = new InterstitialAd(context, prefs.getFbInterstitialId());
        fbAd.loadAd(fbAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                AdManager.this.onAdLoaded();
                // onAdLoaded runs first, so the player hides before the ad appears.
                fbAd.show(fbAd.buildShowAdConfig().build());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                busy = false;
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onAdClosed();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    public final void loadAdmob() {
        final com.google.android.gms.ads.InterstitialAd admobAd = new com.google.android.gms.ads.InterstitialAd(context);
        admobAd.setAdUnitId(context.getString(R.string.admob_unitid_intertistial));
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!busy) return;
                AdManager.this.onAdLoaded();
                admobAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                busy = false;
            }

            @Override
            public void onAdClosed() {
                AdManager.this.onAdClosed();
            }
        });
        // The listener is set before loadAd, so no callback is missed.
        admobAd.loadAd(AdRequests.create());
    }
}
