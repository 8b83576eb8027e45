/*
 * Sends the app's broadcast actions to a favorites screen and a main screen together and checks
 * that both react alike. Lock toggles portrait; while locked, the full-screen turn only shows a
 * toast, otherwise it switches between landscape and portrait according to the current
 * configuration. The notification close action finishes both screens and stops the player service,
 * while the home-key broadcast finishes a history screen but leaves the main screen running.
 */
package com.pelvovex.softin.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.helper.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screens' broadcasts: orientation lock, full-screen turn, close from the notification, home key. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    private static final String P = "action.videotube.playings.";

    /**
     * Receivers run on the main looper, so it is idled after each broadcast.
     */
    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOrientation(Activity[] screens, int orientation) {
        for (Activity screen : screens) {
            assertEquals(orientation, screen.getRequestedOrientation());
        }
    }

    @Test
    public void broadcastsLockTurnAndCloseBothBaseScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Activity[] screens = {Robolectric.buildActivity(FavoriteActivity.class).setup().get(),
                Robolectric.buildActivity(MainActivity.class).setup().get()};

        // Android 14 refuses app-broadcast receivers registered without an export flag.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Each of the app's own receivers must carry one of the two export flags among its
            // registration flags.
            if (w.broadcastReceiver instanceof MyBroadcastReceiver) {
                assertNotEquals(0, w.flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));
            }
        }

        send(P + "INTENT_LOCK_SCREEN");
        assertOrientation(screens, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        send(P + "INTENT_CHANGE_FULL_SCREEN");
        // While locked, the turn only shows a toast, two by now, and the orientation stays
        // portrait.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("In lock screen mode", ShadowToast.getTextOfLatestToast());
        assertOrientation(screens, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A second lock unlocks, back to unspecified, and the turn then goes to landscape.
        send(P + "INTENT_LOCK_SCREEN");
        assertOrientation(screens, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        send(P + "INTENT_CHANGE_FULL_SCREEN");
        assertOrientation(screens, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // With the configuration now landscape, the next turn requests portrait, so the direction
        // follows the current configuration.
        RuntimeEnvironment.setQualifiers("+land"); // the screen has turned
        send(P + "INTENT_CHANGE_FULL_SCREEN");
        assertOrientation(screens, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Close from the notification finishes both screens and stops the player service.
        send(P + "ACTION_NOTIFICATION_CLOSE");
        for (Activity screen : screens) {
            assertTrue(screen.isFinishing());
        }
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The home key closes a BaseAppCompatActivity screen; the main screen ignores it.
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home key arrives as a close-system-dialogs broadcast whose reason extra is homekey.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.isFinishing());
        assertFalse(main.isFinishing());
    }
}
