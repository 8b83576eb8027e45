/*
 * Drives the floating player service and its delete-target service under Robolectric the way the
 * app drives them. Each test sets up a real main activity, creates both services by hand, and
 * hands over a queue through the app's open-video-player helper. The page's JavaScript bridge is
 * taken from the player's WebView, and its ready, state and time callbacks are called directly to
 * play the page's part. Results are read from the javascript: URL the player last loaded, the
 * button icons, the seek bars and the stored preferences, usually after the main looper has been
 * idled. The @After step clears the ad fill flag and cancels worker threads so that none posts
 * into the next test.
 */
package com.pelvovex.softin.helper;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;
import com.pelvovex.softin.model.VideoObject;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DefaultThumbnails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating player (PlayerService) with its delete target (ServiceFloating), driven as the app drives it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Prefix of the app's broadcast actions; the sleep-timer test appends the action name to it.
     */
    private static final String ACTIONS = "action.videotube.playings.";
    private Application app;
    /**
     * Kept as a controller, not only the activity, so that tests can pause and resume the main
     * screen.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private ServiceFloating floating;
    private PlayerService player;

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Set before anything is built, so the main screen and the services see overlay drawing as
        // allowed.
        ShadowSettings.setCanDrawOverlays(true);
        // setup() takes the screen through create, start and resume; the service starts it
        // requests are only recorded, so both services are built separately below.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        floating = Robolectric.buildService(ServiceFloating.class).create().get();
        player = Robolectric.buildService(PlayerService.class).create().get();
    }

    /**
     * Runs the tasks queued on the main looper, where the player's UI updates from page callbacks
     * and broadcasts land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The object the player registered on its WebView under the name the page script calls;
     * calling its methods acts as the page would.
     */
    private PlayerService.JsBridge page() {
        return (PlayerService.JsBridge) shadowOf(player.webView).getJavascriptInterface("PlayerJavaInterface");
    }

    /**
     * The player sends commands by loading javascript: URLs, so the last one loaded shows which
     * command went out.
     */
    private String lastUrl() {
        return shadowOf(player.webView).getLastLoadedUrl();
    }

    /**
     * Resource id the drawable was created from, which tells which icon a button shows.
     */
    private int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * The arguments are downTime, eventTime, action, x, y and metaState; x stays at 10, only y
     * changes, and the event is recycled once dispatched.
     */
    private void touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        player.touchView.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Plays three videos v0..v2 from position (the page not ready yet). */
    private void play(int position) {
        // Three 60-second videos with ids v0, v1 and v2; position picks the one to start.
        ArrayList<VideoObject> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoObject video = new VideoObject();
            video.setVideoId("v" + i);
            video.setTitle("Title " + i);
            video.setDuration(60);
            videos.add(video);
        }
        // Opens the player from the main activity as the app does; the page has not reported
        // ready, so no video is loaded into it yet.
        AppUtils.openVideoPlayer(main, videos, position);
        idle();
    }

    /**
     * As play, then reports the page ready, which makes the player load the video at position.
     */
    private void playReady(int position) {
        play(position);
        page().onPlayerReady();
        idle();
    }

    @Test
    public void playsAListOpenedByAnActivity() {
        // Drains the main activity's started-service queue; both the delete target and the player
        // must appear, in any order.
        Set<String> started = new HashSet<>();
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(ServiceFloating.class.getName()));
        assertTrue(started.contains(PlayerService.class.getName()));

        play(2);
        View window = player.floatingRoot;
        player.onBind(new Intent(app, PlayerService.class)); // a client binding keeps the one window
        assertSame(window, player.floatingRoot);
        assertEquals(View.VISIBLE, player.floatingRoot.getVisibility());
        assertEquals(3, player.upNextList.getAdapter().getCount());
        // The player page is loaded as HTML with the site's domain as base URL and defines the
        // loadVideo function that later commands call.
        assertEquals("https://www.youtube.com", shadowOf(player.webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(player.webView).getLastLoadDataWithBaseURL().data.contains("function loadVideo(id)"));

        // Only on ready does the player load the current video, v2 for position 2, hide the black
        // cover and put v2 first among the recent videos.
        page().onPlayerReady();
        idle();
        assertEquals("javascript:loadVideo(\"v2\");", lastUrl());
        assertEquals(View.GONE, player.blackView.getVisibility());
        assertEquals("v2", new DefaultThumbnails(app).getRecentVideos().get(0).getVideoId());
    }

    @Test
    public void controlsFollowThePageAndTheModes() {
        playReady(2);
        AppPreferences prefs = new AppPreferences(app);
        // State 1 is playing and 2 is paused, as the icons show: while playing the button offers
        // pause, and while paused it offers play.
        page().onPlayerStateChanged(1);
        idle();
        assertEquals(R.drawable.icon_pause, icon(player.playPauseImage));
        assertEquals(View.GONE, player.loadingProgress.getVisibility());
        player.playPauseImage.performClick();
        assertEquals("javascript:pauseVideo();", lastUrl());
        page().onPlayerStateChanged(2);
        idle();
        assertEquals(R.drawable.icon_play, icon(player.playPauseImage));
        player.playPauseImage.performClick();
        assertEquals("javascript:playVideo();", lastUrl());

        // Repeat off: next at the end of the queue plays nothing.
        player.nextImage.performClick();
        // The last URL is unchanged: with repeat off, next from v2 at the end of the queue loaded
        // nothing.
        assertEquals("javascript:playVideo();", lastUrl());
        // Each repeat click steps the mode 0, 1, 2, 0; mode 1 reloads the current v2, and mode 2
        // wraps next to v0 and back from v0 to v2.
        player.repeatImage.performClick();
        assertEquals(1, prefs.getRepeatMode());
        player.nextImage.performClick();
        assertEquals("javascript:loadVideo(\"v2\");", lastUrl());
        player.repeatImage.performClick();
        assertEquals(2, prefs.getRepeatMode());
        player.nextImage.performClick();
        assertEquals("javascript:loadVideo(\"v0\");", lastUrl());
        player.backImage.performClick();
        assertEquals("javascript:loadVideo(\"v2\");", lastUrl());
        player.repeatImage.performClick();
        assertEquals(0, prefs.getRepeatMode());
        // With repeat off again, back from v2 simply moves to v1.
        player.backImage.performClick();
        assertEquals("javascript:loadVideo(\"v1\");", lastUrl());

        // Quality toggles between HD and SD; each click sends setQuality with a number and true
        // for HD or false for SD, and swaps the icon.
        player.qualityImage.performClick();
        assertTrue(lastUrl(), lastUrl().matches("javascript:setQuality\\(\"\\d+\", true\\);"));
        assertEquals(R.drawable.icon_hd, icon(player.qualityImage));
        player.qualityImage.performClick();
        assertTrue(lastUrl().endsWith(", false);"));
        assertEquals(R.drawable.icon_sd, icon(player.qualityImage));

        // Shuffle: next picks from the whole queue, past the end too.
        player.nextImage.performClick();
        // With shuffle on, next may pick any of v0 to v2, so only the shape of the URL is checked.
        player.shuffleImage.performClick();
        assertTrue(prefs.isShuffleOn());
        player.qualityImage.performClick();
        player.nextImage.performClick();
        assertTrue(lastUrl(), lastUrl().matches("javascript:loadVideo\\(\"v[012]\"\\);"));

        // Times come in seconds and the seek bars run in milliseconds: 90 s gives progress 90000
        // and 240 s gives max 240000, shown as 1:30 and 4:00.
        page().onCurrentTimeChanged(90, 240);
        idle();
        assertEquals(240000, player.seekBar2.getMax());
        assertEquals(90000, player.seekBar.getProgress());
        assertEquals(90000, player.seekBar2.getProgress());
        assertEquals("1:30", player.currentTimeText.getText().toString());
        assertEquals("4:00", player.totalTimeText.getText().toString());
        assertEquals("1:30/4:00", player.timeText.getText().toString());

        // Releasing the second bar at 65500 ms seeks the page to 65 s, the milliseconds divided by
        // 1000 and cut down, and copies the progress to the first bar.
        player.seekBar2.setProgress(65500);
        shadowOf(player.seekBar2).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar2);
        assertEquals("javascript:seekTo(65)", lastUrl());
        assertEquals(65500, player.seekBar.getProgress());
    }

    @Test
    public void tapExpandsBackCollapsesAndDragToTheBottomCloses() {
        playReady(0);
        AppPreferences prefs = new AppPreferences(app);
        // With the main screen paused, a tap on the floating window starts the main activity and
        // expands the player to full width, storing size mode 1.
        screen.pause();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFullScreen);
        assertEquals(1, prefs.getPlayerSizeMode());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.rootPlayer.getLayoutParams().width);
        assertEquals(View.VISIBLE, player.bottomBar.getVisibility());

        // Back on the resumed main screen first collapses the player to size mode 0 and the small
        // drag width.
        screen.resume();
        main.onBackPressed();
        idle();
        assertFalse(player.isFullScreen);
        assertEquals(0, prefs.getPlayerSizeMode());
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.floating_drag_width_small),
                player.rootPlayer.getLayoutParams().width);

        // Touching down on the collapsed player shows the delete target, not yet marked.
        touch(MotionEvent.ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, floating.deleteView.getVisibility());
        assertFalse(floating.marked);
        // Dragging far down to y 5000 brings the touch over the delete target, which marks it and
        // swaps in the marked icon.
        touch(MotionEvent.ACTION_MOVE, 5000);
        assertTrue(floating.marked);
        assertEquals(R.drawable.ic_delete_floating_marked, icon(floating.deleteView));
        // Releasing while the target is marked hides it, hides the floating window and stops
        // playback.
        touch(MotionEvent.ACTION_UP, 5000);
        assertEquals(View.GONE, floating.deleteView.getVisibility());
        assertEquals(View.GONE, player.floatingRoot.getVisibility());
        assertFalse(player.isPlaying);
    }

    @Test
    public void optionsAddToFavoritesOrAskForThePlaylistDialog() {
        // Option item 0 adds the current video, v1, to favorites and closes the popup.
        playReady(1);
        player.optionImage.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertTrue(new DefaultThumbnails(app).isFavorite("v1"));

        // Item 1 makes the main screen show the add-to-playlist dialog; the count shows exactly
        // one new dialog even after the screen is paused and resumed.
        player.optionImage.performClick();
        popup = shadowOf(app).getLatestPopupWindow();
        int shown = ShadowDialog.getShownDialogs().size();
        screen.pause().resume(); // the main screen's receiver is registered once however often it resumes
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Add to Playlist", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void sleepTimerClosesThePlayerAndTheAppUnlessEnded() throws Exception {
        playReady(0);
        // Written straight into the preferences file the app reads, under the keys it uses.
        SharedPreferences stored = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        stored.edit().putBoolean("sleepTimerOn", true).putInt("sleepTimerDuration", 1200).commit();
        // Starting the timer gives the player a sleep thread; ending it at once lets that thread
        // finish without stopping the player or closing the main screen.
        app.sendBroadcast(new Intent(ACTIONS + "INTENT_SLEEP_TIMER_START"));
        idle();
        Thread ended = player.sleepThread;
        app.sendBroadcast(new Intent(ACTIONS + "INTENT_SLEEP_TIMER_END"));
        idle();
        ended.join();
        idle();
        assertFalse(shadowOf(player).isStoppedBySelf());
        assertFalse(main.isFinishing());

        // Second run with the stored duration left in place: this time the timer is allowed to run
        // out.
        stored.edit().putBoolean("sleepTimerOn", true).commit();
        app.sendBroadcast(new Intent(ACTIONS + "INTENT_SLEEP_TIMER_START"));
        idle();
        // Advances the looper clock by one second and runs what falls due, after which the stored
        // remaining value reads 200.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(200, stored.getInt("sleepTimerRemaining", 0));
        player.sleepThread.join();
        idle();
        // Running out stops the player service itself and finishes the main screen.
        assertTrue(shadowOf(player).isStoppedBySelf());
        assertTrue(main.isFinishing());
    }

    @Test
    public void screenOffWhilePlayingPausesAndWarnsUntilSwitchedOff() {
        playReady(0);
        // Screen off while the page reports playing sends a pause and shows the dialog titled
        // Oops; its negative button closes it.
        page().onPlayerStateChanged(1);
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("javascript:pauseVideo();", lastUrl());
        AlertDialog oops = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(oops.isShowing());
        assertEquals("Oops", ((TextView) oops.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        oops.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(oops.isShowing());

        // Playing again after that answer: the next screen-off still pauses, but the same dialog
        // stays closed, so the warning is off from then on.
        player.playPauseImage.performClick();
        page().onPlayerStateChanged(1);
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("javascript:pauseVideo();", lastUrl());
        assertSame(oops, ShadowDialog.getLatestDialog());
        assertFalse(oops.isShowing());
    }

    @Test
    public void adsPauseAndHideThePlayerOncePerVideoButNotOffScreen() {
        // Makes the ad SDK report a filled ad; noAds resets it.
        StartAppSDK.fill = true;
        playReady(0);
        // The ad hides the floating window while it shows; dismissing it shows the window again
        // and resumes play.
        assertEquals(View.GONE, player.floatingRoot.getVisibility());
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        idle();
        assertEquals(View.VISIBLE, player.floatingRoot.getVisibility());
        assertEquals("javascript:playVideo();", lastUrl());
        // Playing state for the same video brings no second ad.
        page().onPlayerStateChanged(1);
        idle();
        assertSame(ad, ShadowDialog.getLatestDialog());

        // The screen-off ad neither hides the paused player nor resumes it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Screen off shows a separate ad, leaves the window visible, and after dismissal the last
        // command is still the pause, not a play.
        Dialog offAd = ShadowDialog.getLatestDialog();
        assertTrue(offAd != ad && offAd.isShowing());
        assertEquals(View.VISIBLE, player.floatingRoot.getVisibility());
        offAd.dismiss();
        idle();
        assertEquals("javascript:pauseVideo();", lastUrl());

        // Screen back on: the next video's ad pauses and hides the player again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // Next moves to a new video, so its ad hides the window and pauses again.
        player.nextImage.performClick();
        idle();
        assertEquals(View.GONE, player.floatingRoot.getVisibility());
        assertEquals("javascript:pauseVideo();", lastUrl());
    }

    @After
    public void noAds() throws InterruptedException {
        // Cleared here so later tests get no ads, and worker threads still running are stopped
        // before the next test.
        StartAppSDK.fill = false;
        TestSupport.stopWorkers();
    }
}
