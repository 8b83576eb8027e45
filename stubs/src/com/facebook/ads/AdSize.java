// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): a banner size.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    public AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
