// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): SDK-wide settings. Loads answer "no fill" like the real SDK with no
// ad to serve; a test sets fill = true to have loads deliver an ad (shown as a full-screen dialog).
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    /** Test switch: true makes loads report loaded (default false: every load fails with NO_FILL). */
    public static boolean fill = false;

    public static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
