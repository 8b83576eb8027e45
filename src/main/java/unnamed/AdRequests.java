package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob request that the main screen's banner and interstitials and the Search page's
 * interstitial load.
 */
public final class AdRequests {

    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}
