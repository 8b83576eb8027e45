// A stand-in for the StartApp SDK (com.startapp.android.publish.adsCommon), for this app's host
// here (Robolectric, no ad network): SDK start-up. Loads answer "no ad" (onFailedToReceiveAd) like
// the real SDK with no ad to serve; a test sets fill = true to have loads deliver an ad (shown as a
// full-screen dialog).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /** Test switch: true makes loads report received (default false: every load fails). */
    public static boolean fill = false;

    public static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
