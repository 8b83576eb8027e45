// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): an ad the SDK hands to its listeners.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
