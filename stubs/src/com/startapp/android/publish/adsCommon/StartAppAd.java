// A stand-in for the StartApp SDK (com.startapp.android.publish.adsCommon), for this app's host
// here (Robolectric, no ad network): a full-screen ad. A load answers on the main looper with
// onFailedToReceiveAd, or onReceiveAd when a test set StartAppSDK.fill. showAd opens a received
// ad as a full-screen dialog (adDisplayed; adNotDisplayed when none was received); closing it
// reports adHidden.
package com.startapp.android.publish.adsCommon;

import adstandin.FullScreenAd;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public static boolean autoInterstitial = true;
    public static boolean splash = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean received;

    public StartAppAd(Context context) {
        super(context);
    }

    public static void disableAutoInterstitial() {
        autoInterstitial = false;
    }

    public static void disableSplash() {
        splash = false;
    }

    public void loadAd(final AdEventListener listener) {
        final boolean fill = StartAppSDK.fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                received = fill;
                if (fill) listener.onReceiveAd(StartAppAd.this);
                else listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    public boolean showAd(final AdDisplayListener listener) {
        if (!received) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.adNotDisplayed(StartAppAd.this);
                }
            });
            return false;
        }
        received = false;
        FullScreenAd.show(context, "StartApp ad " + StartAppSDK.appId, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.adHidden(StartAppAd.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
            }
        });
        return true;
    }
}
