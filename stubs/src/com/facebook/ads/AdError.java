// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): the reason a load failed.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    public final int errorCode;
    public final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
