/*
 * Checks the main screen's ads against ad SDK classes whose static fill flags decide whether an ad
 * loads. Each test writes the app's preferences, builds a fresh MainActivity and drains the main
 * looper. It then reads which ad dialogs appeared after a recorded index, and which banner
 * containers are visible. The fill flags hold only within one test: noFill clears all three and
 * stops TestSupport's workers after every test.
 */
package com.pelvovex.softin;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.pelvovex.softin.helper.PlayerService;
import com.pelvovex.softin.model.VideoObject;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's ads: start interstitial, banners, the interstitial on return from the player. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {
    /**
     * Ad SDK names in ad-type order 0, 1, 2. The player test compares adsShownSince with
     * SDK[type].
     */
    public static final String[] SDK = {"StartApp", "Facebook", "AdMob"};

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    @After
    public void noFill() throws InterruptedException {
        // Clears every fill flag, so the next test starts with no SDK filling unless it sets one
        // itself.
        StartAppSDK.fill = AdSettings.fill = MobileAds.fill = false;
        TestSupport.stopWorkers();
    }

    /** The app's preferences, as AppPreferences reads them. */
    static SharedPreferences.Editor prefs() {
        // Returns an editor, not the stored values. Callers must commit before building the
        // activity, or the activity would read the previous values.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK names of the stand-ins' ad dialogs shown from index from on. */
    public static String adsShownSince(int from) {
        StringBuilder names = new StringBuilder();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs added at or after index from are read, so ads from earlier rounds don't
        // count. Each dialog's first content child, when it is a TextView, adds the first word of
        // its text. For example, a dialog reading "StartApp ad" adds "StartApp", and two such
        // dialogs give "StartAppStartApp".
        for (Dialog d : shown.subList(from, shown.size())) {
            View v = ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            if (v instanceof TextView) names.append(((TextView) v).getText().toString().split(" ")[0]);
        }
        return names.toString();
    }

    @Test
    public void startInterstitialByPrimaryTypeFallsBackToStartAppAndSkipsPremium() {
        // {primary type, 0: no SDK fills, 1: only StartApp fills, 2: premium and every SDK fills}
        int[][] cases = {{0, 0}, {1, 0}, {2, 0}, {1, 1}, {0, 2}};
        // Case {1,1}, where only StartApp fills, must show exactly "StartApp". Case {0,2} is
        // premium and must show neither the loading dialog nor an ad. The three no-fill cases show
        // the loading dialog but no ad.
        for (int[] c : cases) {
            StartAppSDK.fill = c[1] > 0;
            AdSettings.fill = MobileAds.fill = c[1] == 2;
            prefs().putInt("primaryAdsType", c[0]).putBoolean("premium", c[1] == 2).commit();
            // Recorded before the activity is built, so only this case's dialogs are counted.
            int from = ShadowDialog.getShownDialogs().size();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // contains checks that the loading dialog was shown at some point. The next line
            // checks that it was already closed by the time the looper was idle.
            assertEquals(c[1] != 2, ShadowDialog.getShownDialogs().contains(main.dialogLoading));
            assertFalse(main.dialogLoading.isShowing());
            assertEquals(c[1] == 1 ? "StartApp" : "", adsShownSince(from));
        }
    }

    @Test
    public void bannerContainerFollowsTypeLoadAndPremium() {
        // {banner type, premium, SDKs fill}
        int[][] cases = {{1, 0, 1}, {1, 0, 0}, {2, 0, 1}, {2, 0, 0}, {0, 0, 1}, {3, 0, 1}, {1, 1, 1}};
        for (int[] c : cases) {
            AdSettings.fill = MobileAds.fill = c[2] == 1;
            prefs().putInt("bannerType", c[0]).putBoolean("premium", c[1] == 1).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // A banner shows only when the user is not premium and the SDKs fill. Type 1 uses the
            // Facebook container and type 2 the AdMob one, while types 0 and 3 leave both gone.
            // For example, {2,0,1} makes only layout_ads_admob visible, and {1,1,1} hides both.
            boolean shown = c[1] == 0 && c[2] == 1;
            assertEquals(shown && c[0] == 1 ? View.VISIBLE : View.GONE,
                    main.findViewById(R.id.layout_ads_facebook).getVisibility());
            assertEquals(shown && c[0] == 2 ? View.VISIBLE : View.GONE,
                    main.findViewById(R.id.layout_ads_admob).getVisibility());
        }
    }

    @Test
    public void returnFromExpandedPlayerShowsSecondaryAdOncePerLaunchAroundTheFloatingPlayer() {
        // Overlay permission is granted so the player service can show its floating window.
        ShadowSettings.setCanDrawOverlays(true);
        VideoObject video = new VideoObject();
        video.setVideoId("abcdefghijk");
        for (int type = 0; type < 3; type++) {
            // launchState is reset to 0 and the primary type set to 3 on every round, so each
            // secondary type starts from the same state.
            prefs().putInt("secondaryAdsType", type).putInt("primaryAdsType", 3).putInt("launchState", 0).commit();
            ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
            ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
            PlayerService player = service.get();
            AppUtils.openVideoPlayer(activity.get(), Collections.singletonList(video), 0);
            idle();
            // The SDK fills only from here: the player's own ad for this video got none.
            StartAppSDK.fill = type == 0;
            AdSettings.fill = type == 1;
            MobileAds.fill = type == 2;
            int from = ShadowDialog.getShownDialogs().size();
            // Returns twice per type. After the first return, exactly one ad named SDK[type] has
            // shown. After the second, the string must be unchanged, so the second return shows no
            // further ad.
            for (int back = 0; back < 2; back++) {
                tap(player.touchView);
                player.floatingRoot.findViewById(R.id.btn_back_player).performClick();
                idle();
                assertEquals(SDK[type], adsShownSince(from));
                if (back == 0) {
                    // Types 1 and 2 hide the floating player while their ad shows.
                    assertEquals(type == 0 ? View.VISIBLE : View.GONE, player.floatingRoot.getVisibility());
                    // Closing the ad must bring back the floating player for types 1 and 2, which
                    // the assert after this branch checks.
                    ShadowDialog.getLatestDialog().dismiss();
                    idle();
                }
                assertEquals(View.VISIBLE, player.floatingRoot.getVisibility());
            }
            // Both are destroyed each round so the next type starts with a new player and
            // activity.
            service.destroy();
            activity.destroy();
        }
    }

    /** A press and release within 200 ms: the small player expands. */
    static void tap(View view) {
        // Down and up share one timestamp, so the press lasts 0 ms, inside the 200 ms a tap
        // allows.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }
}
