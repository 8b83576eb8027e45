// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): what MobileAds.initialize reports when done.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
