// A stand-in for the StartApp SDK (com.startapp.android.publish.adsCommon), for this app's host
// here (Robolectric, no ad network): a full-screen ad. A load answers on the main looper with
// onFailedToReceiveAd, or onReceiveAd when a test set StartAppSDK.fill. showAd opens a received
// ad as a full-screen dialog (adDisplayed; adNotDisplayed when none was received); closing it
// reports adHidden.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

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
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText("StartApp ad " + StartAppSDK.appId);
        dialog.setContentView(text);
        if (!(context instanceof Activity)) dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.adHidden(StartAppAd.this);
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
            }
        });
        return true;
    }
}
