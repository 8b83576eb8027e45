/*
 * Checks the Search page's first-run interstitial for each of three ad types. With every SDK set
 * to fill, a fresh main screen opens on the stored preferences for that type. Two presses of the
 * search bar's left action must show the loading dialog, close it again, and show ads matching
 * that type's entry in SDK. The fill flags go back to false after each test.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.pelvovex.softin.MainActivityAdsTest.SDK;
import static com.pelvovex.softin.MainActivityAdsTest.adsShownSince;
import static com.pelvovex.softin.MainActivityAdsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Search page's first-run interstitial. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentAdsTest {

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    @After
    public void noFill() {
        // Later tests then start with every SDK unfilled.
        StartAppSDK.fill = AdSettings.fill = MobileAds.fill = false;
    }

    @Test
    public void firstRunAdShowsByTypeOnce() {
        StartAppSDK.fill = AdSettings.fill = MobileAds.fill = true;
        for (int type = 0; type < 3; type++) {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                    .putInt("adsType", type).putInt("primaryAdsType", 3).putInt("runCount", 0).commit();
            ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            SearchFragment search = activity.get().searchFragment;
            int from = ShadowDialog.getShownDialogs().size();
            // The search bar's left action brings the Search page back to its start view, twice.
            for (int i = 0; i < 2; i++) {
                activity.get().findViewById(R.id.left_action).performClick();
                idle();
            }
            // The loading dialog was shown at some point during the clicks and has been closed by
            // now.
            assertTrue(ShadowDialog.getShownDialogs().contains(search.loadingDialog));
            assertFalse(search.loadingDialog.isShowing());
            // Dialogs shown before the clicks are excluded by counting only from the earlier size.
            assertEquals(SDK[type], adsShownSince(from));
            // The screen is destroyed before the next type builds a new one.
            activity.destroy();
        }
    }
}
