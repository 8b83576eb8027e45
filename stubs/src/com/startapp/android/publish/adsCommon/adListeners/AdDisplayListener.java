// A stand-in for the StartApp SDK (com.startapp.android.publish.adsCommon), for this app's host
// here (Robolectric, no ad network): the callbacks of showing an ad.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
