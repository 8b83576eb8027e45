// A stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, AdMob), for this app's
// host here (Robolectric, no ad network): one ad request, made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
