// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): SDK start-up. Loads answer "no fill"
// (ERROR_CODE_NO_FILL) like the real SDK with no ad to serve; a test sets fill = true to have loads
// deliver an ad (an interstitial shows as a full-screen dialog).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Test switch: true makes loads report loaded (default false: every load fails with no fill). */
    public static boolean fill = false;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
