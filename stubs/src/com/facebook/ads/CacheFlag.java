// A stand-in for the Facebook Audience Network SDK (com.facebook.ads), for this app's host here
// (Robolectric, no ad network): what a load may cache.
package com.facebook.ads;

import java.util.EnumSet;

public enum CacheFlag {
    ICON, IMAGE, VIDEO;

    public static final EnumSet<CacheFlag> ALL = EnumSet.allOf(CacheFlag.class);
}
