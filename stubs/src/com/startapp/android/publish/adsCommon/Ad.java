// A stand-in for the StartApp SDK (com.startapp.android.publish.adsCommon), for this app's host
// here (Robolectric, no ad network): an ad the SDK hands to its listeners.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public abstract class Ad {
    protected final Context context;

    protected Ad(Context context) {
        this.context = context;
    }
}
