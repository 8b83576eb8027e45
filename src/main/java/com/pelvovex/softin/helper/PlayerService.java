/*
 * Keeps a video player in a system overlay window owned by a service, and plays videos through a
 * WebView page whose JavaScript reports state and progress back through a bridge object. Broadcast
 * intents from the rest of the app start a queue, switch size and quality, run a sleep timer, or
 * hide the window around ads. Touches on the window drag it, expand it to full screen or toggle
 * the controls. Bridge callbacks are turned into Messages on jsMessageHandler or playerHandler,
 * which update the seek bars and icons and advance the queue. State is split between fields such
 * as currentIndex, isFullScreen and playerReady and values held in playerPrefs, and initialize
 * must run before the other members because it builds the window, views, adapter and helpers they
 * use.
 */
package com.pelvovex.softin.helper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;
import com.pelvovex.softin.utils.HardwareReceiver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import unnamed.AdManager;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DefaultThumbnails;
import unnamed.DurationFormatter;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.PlaylistDialogs;
import unnamed.WeakHandler;

public class PlayerService extends Service implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, HardwareReceiver.HomeKeyListener {
    /**
     * Action strings for broadcasts this service sends, receives or both. registerActionReceiver
     * subscribes to a subset of them, and the rest are only sent from here to receivers outside
     * this class.
     */
    private static final String ACTION_UPDATE_SEEKBAR = "action.videotube.playings.ACTION_UPDATE_SEEKBAR";
    private static final String ACTION_ITEM_LISTVIEW_CLICKED = "action.videotube.playings.ACTION_ITEM_LISTVIEW_CLICKED";
    private static final String INTENT_FLOAT_SHOW = "action.videotube.playings.INTENT_FLOAT_SHOW";
    private static final String ACTION_NOTIFICATION_CLOSE = "action.videotube.playings.ACTION_NOTIFICATION_CLOSE";
    private static final String ACTION_SHOW_MESSAGE = "action.videotube.playings.ACTION_SHOW_MESSAGE";
    private static final String ACTION_PLAY_THIS_POSITION = "action.videotube.playings.ACTION_PLAY_THIS_POSITION";
    private static final String INTENT_CURRENT_TRACK_PLAYING = "action.videotube.playings.INTENT_CURRENT_TRACK_PLAYING";
    private static final String INTENT_PLAYER_SIZE_CHANGED = "action.videotube.playings.INTENT_PLAYER_SIZE_CHANGED";
    private static final String INTENT_SLEEP_TIMER_END = "action.videotube.playings.INTENT_SLEEP_TIMER_END";
    private static final String INTENT_SLEEP_TIMER_START = "action.videotube.playings.INTENT_SLEEP_TIMER_START";
    private static final String INTENT_SLEEP_TIMER_CLOSE_APP = "action.videotube.playings.INTENT_SLEEP_TIMER_CLOSE_APP";
    private static final String INTENT_VIDEO_QUALITY_CHANGED = "action.videotube.playings.INTENT_VIDEO_QUALITY_CHANGED";
    private static final String INTENT_HIDE_FLOATING_FOR_SHOW_ADS = "action.videotube.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS";
    private static final String INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE = "action.videotube.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE";
    private static final String INTENT_CHANGE_STATUSBAR_COLOR = "action.videotube.playings.INTENT_CHANGE_STATUSBAR_COLOR";
    private static final String INTENT_BACK_ROTATE_SCREEN = "action.videotube.playings.INTENT_BACK_ROTATE_SCREEN";
    private static final String INTENT_SHOW_ADS_BACK_PLAYER = "action.videotube.playings.INTENT_SHOW_ADS_BACK_PLAYER";
    private static final String INTENT_CHANGE_FULL_SCREEN = "action.videotube.playings.INTENT_CHANGE_FULL_SCREEN";
    private static final String INTENT_IS_SCREEN = "action.videotube.playings.INTENT_IS_SCREEN";
    private static final String INTENT_SHOW_DIALOG_ADD_PLAYLIST = "action.videotube.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST";
    private static final String INTENT_TIMER_SENDER = "action.videotube.playings.INTENT_TIMER_SENDER";
    private static final String ACTION_REFRESH_HISTORY = "action.videotube.playings.ACTION_REFRESH_HISTORY";
    private static final String INTENT_SHOW_DELETE_FLOATING = "action.videotube.playings.INTENT_SHOW_DELETE_FLOATING";
    private static final String INTENT_HIDDEN_DELETE_FLOATING = "action.videotube.playings.INTENT_HIDDEN_DELETE_FLOATING";
    private static final String INTENT_MOVE_TO_FLOATING_BOTTOM = "action.videotube.playings.INTENT_MOVE_TO_FLOATING_BOTTOM";

    public WindowManager windowManager;
    /**
     * Layout of the overlay window. resizeFloatingWindow, the drag code in onTouch and closePlayer
     * all change this one object and then push it to the window with updateViewLayout.
     */
    public WindowManager.LayoutParams floatingLayoutParams;
    /**
     * True when the overlay fills the screen with controls, false for the small draggable window.
     * Callers set it and then call updatePlayerLayout, which reads it to pick the layout. Most
     * paths also mirror it to playerPrefs.setFullScreen.
     */
    public boolean isFullScreen = false;
    public View topBar, bottomBar, bottomBar2;
    public RelativeLayout playerContainer;
    public LinearLayout rootPlayer, floatingRoot;
    public ImageView playPauseImage, nextImage, repeatImage, shuffleImage, backImage, qualityImage, fullscreenImage, optionImage,
            playPauseImage2, shuffleImage2, repeatImage2;
    public TextView titleTop, titleBottom, authorText, currentTimeText, timeText, totalTimeText;
    public SeekBar seekBar, seekBar2;
    public LayoutInflater layoutInflater;
    public DisplayMetrics displayMetrics;
    /**
     * Pixel size of the small window, set by loadFloatingSize from the floating size preference. A
     * preference outside 0 to 3 leaves whatever an earlier call set, which is 0 before the first
     * call.
     */
    public int smallWidth = 0, smallHeight = 0;
    public View fullscreenButton;
    public WebView webView;
    public View seekBarLayout;
    public ProgressBar loadingProgress;
    public View blackView;
    public Context context;
    /**
     * Returned from onBind. PlayerBinder declares no members, so a bound client gets no extra
     * methods from it.
     */
    public PlayerBinder binder = new PlayerBinder();
    /**
     * Set at the end of initialize. onConfigurationChanged and onBind check it so that layout work
     * only runs once the views exist and the window is built only once.
     */
    public boolean initialized = false;
    /**
     * Mirrors the last play or pause state the page reported. togglePlayPause reads it to choose
     * between pauseVideo and playVideo, and onScreenOff acts only while it is true.
     */
    public boolean isPlaying = false;
    /**
     * Set by the bridge's onPlayerReady once the HTML player page has loaded. Until then
     * loadVideoIfReady does nothing, and the ready message loads the current video instead.
     */
    public boolean playerReady = false;
    public HardwareReceiver hardwareReceiver;
    public View touchView;
    /**
     * Field initializers run before onCreate builds floatingLayoutParams, so this starts null.
     * onTouch points it at floatingLayoutParams at the top of every event before using it.
     */
    public WindowManager.LayoutParams dragParams = floatingLayoutParams;
    /**
     * Touch snapshot taken at ACTION_DOWN: the time plus the raw finger position and the window
     * position. ACTION_MOVE adds the finger's travel to the window start, and ACTION_UP uses the
     * time to tell a tap from a longer press.
     */
    public long touchDownTime;
    public float touchStartX;
    public float touchStartY;
    public int dragStartX;
    public int dragStartY;
    /**
     * Set when a drag of the small window reaches the lower limit computed in onTouch. A release
     * while it is set closes the player instead of treating the touch as a tap.
     */
    public boolean isDragging = false;
    /**
     * True when landscape full screen uses the compact bottomBar2 instead of bottomBar.
     * showControls and hideControls pick which bottom bar to toggle from it.
     */
    public boolean isSmallLayout = false;
    public View upNextFrame;
    public ListView upNextList;
    public TextView upNextTitle;
    public UpNextAdapter upNextAdapter;
    public Thread sleepThread;
    /**
     * Runs on the main thread for each action added in registerActionReceiver. Branches match by
     * comparing the action string, so an action with no branch here is received and ignored.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_ITEM_LISTVIEW_CLICKED.equals(action)) {
                // When the app is on screen, the player is marked active in preferences before the
                // queue is loaded.
                if (playerPrefs.isAppVisible()) {
                    playerPrefs.setPlayerActive(true);
                }

                // The first queue request loads the HTML player page. playAt below only records
                // the current video while playerReady is false, and the page's ready callback
                // later loads it through message 9 and loadCurrentVideo.
                if (!playerReady) {
                    loadPlayerPage();
                }
                if (getAppContext() != null) {
                    floatingRoot.setVisibility(View.VISIBLE);
                    // The queue is replaced as a whole by the list from the extras. updateQueue
                    // hands the same list object to the adapter, so row positions match
                    // currentIndex.
                    videoList = intent.getParcelableArrayListExtra("videoLists");
                    int videoListPosition = intent.getIntExtra("videoPosition", 0);
                    updateQueue(videoList);
                    // Example: extras with 5 videos and videoPosition 2 make playAt set
                    // currentIndex to 2, store that video's id and highlight row 2 in the up-next
                    // list.
                    playAt(videoListPosition);
                    updatePlayerLayout();
                }
            } else if (INTENT_FLOAT_SHOW.equals(action)) {
                // Acts only when the stored size mode is above windowedSizeMode, which is the
                // full-screen mode. In landscape with auto-rotate on it drops to the window and
                // asks for rotation back; without auto-rotate it only broadcasts
                // INTENT_CHANGE_FULL_SCREEN with full set to true. In portrait it drops straight
                // to the window.
                if (playerPrefs.getPlayerSizeMode() > windowedSizeMode) {
                    if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (AppUtils.isAutoRotateEnabled(getApplicationContext())) {
                            playerPrefs.setPlayerSizeMode(windowedSizeMode);
                            isFullScreen = false;
                            playerPrefs.setFullScreen(false);
                            sendBroadcast(new Intent(INTENT_CHANGE_STATUSBAR_COLOR));
                            sendBroadcast(new Intent(INTENT_BACK_ROTATE_SCREEN));
                            updatePlayerLayout();
                        } else {
                            requestFullScreen(true);
                        }
                    } else {
                        playerPrefs.setPlayerSizeMode(windowedSizeMode);
                        isFullScreen = false;
                        playerPrefs.setFullScreen(false);
                        sendBroadcast(new Intent(INTENT_CHANGE_STATUSBAR_COLOR));
                        updatePlayerLayout();
                    }

                    // Sent after any of the three paths above, but only when the size mode was
                    // above windowed.
                    sendBroadcast(new Intent(INTENT_SHOW_ADS_BACK_PLAYER));
                }
            } else if (ACTION_NOTIFICATION_CLOSE.equals(action)) {
                // Hides the window and keeps the service when the app is visible; otherwise
                // closePlayer stops the service and cancels the sleep timer.
                closePlayer(playerPrefs.isAppVisible());

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // onScreenOff pauses and flags the screen as off only while playing and when
                // background play is not allowed.
                onScreenOff();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Clearing the flag makes showAdIfLoaded go back to the normal ad call instead of
                // the screen-off variant.
                screenTurnedOff = false;
            } else if (ACTION_SHOW_MESSAGE.equals(action)) {
                String show = intent.getStringExtra("show");
                String name = intent.getStringExtra("name");
                // The two extras are joined with a space. String concatenation turns a missing
                // extra into the text null.
                showToast(show + " " + name);
            } else if (ACTION_PLAY_THIS_POSITION.equals(action)) {
                // Sent by a tap on an up-next row with that row's position, so the tapped item
                // plays through playAt like any other request.
                currentIndex = intent.getIntExtra("videoPosition", 0);
                playAt(currentIndex);
            } else if (INTENT_VIDEO_QUALITY_CHANGED.equals(action)) {
                // Same toggle as the quality button in onClick: flips the HD preference, swaps the
                // icon, then pushes the new setting to the page.
                if (playerPrefs.isHdQuality()) {
                    qualityImage.setImageResource(R.drawable.icon_sd);
                    playerPrefs.setHdQuality(false);
                } else {
                    qualityImage.setImageResource(R.drawable.icon_hd);
                    playerPrefs.setHdQuality(true);
                }
                applyQuality(playerPrefs.isHdQuality());
            } else if (INTENT_PLAYER_SIZE_CHANGED.equals(action)) {
                updatePlayerLayout();
            } else if (INTENT_CURRENT_TRACK_PLAYING.equals(action)) {
                if (upNextAdapter != null) {
                    upNextAdapter.notifyDataSetChanged();
                }

            } else if (action.equals(INTENT_SLEEP_TIMER_END)) {
                cancelSleepTimer();
            } else if (action.equals(INTENT_SLEEP_TIMER_CLOSE_APP)) {
                closePlayer(false);
            } else if (action.equals(INTENT_SLEEP_TIMER_START)) {
                startSleepTimer();
            } else if (INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE.equals(action)) {
                // Resumes only if this service hid the window for an ad and a video is still set.
                // adsShown is cleared either way, so a second close broadcast does nothing.
                if (adsShown && currentVideo != null) {
                    playVideo();
                    floatingRoot.setVisibility(View.VISIBLE);
                }
                adsShown = false;
            } else if (INTENT_HIDE_FLOATING_FOR_SHOW_ADS.equals(action)) {
                // Playback is paused before the window is hidden for the ad. adsShown records that
                // this service did the hiding.
                if (currentVideo != null) {
                    pauseVideo();
                }
                adsShown = true;
                floatingRoot.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Persisted player state: size mode, full screen, repeat, shuffle, quality, sleep timer and
     * history counter. Many methods read it instead of keeping their own fields.
     */
    public AppPreferences playerPrefs;
    public DefaultThumbnails historyManager;
    public boolean adsShown = false;
    public boolean dialogShown = false;
    /**
     * Values stored through setPlayerSizeMode. INTENT_FLOAT_SHOW compares the stored mode against
     * windowedSizeMode to see whether the player is in full screen.
     */
    public int windowedSizeMode = 0;
    public int fullScreenSizeMode = 1;
    public AdManager adManager;
    /**
     * Queue being played, replaced by ACTION_ITEM_LISTVIEW_CLICKED. currentIndex indexes into it,
     * and after updateQueue the up-next adapter shares this same list object.
     */
    public ArrayList<VideoObject> videoList = new ArrayList<VideoObject>();
    public int currentIndex = 0;
    public Random random = new Random();
    /**
     * Cleared to null by closePlayer. The bridge's progress callback and the ad-close branch check
     * it so that events arriving after a close are ignored.
     */
    public VideoObject currentVideo = null;
    /**
     * Last id passed to loadVideo. JsBridge compares it with currentVideo's id to drop progress
     * reports that belong to a different video.
     */
    public String currentVideoId = null;
    /**
     * Total length in milliseconds from the last progress message. It sets both seek bars' max and
     * the total-time text, and starts at 1000 before any report arrives.
     */
    public int durationMs = 1000;
    public boolean controlsVisible = true;
    /**
     * Milliseconds before message 1 hides the controls after they are shown or a landscape item
     * starts.
     */
    public int controlsHideDelay = 5000;

    /**
     * Handles code 1 (hide controls), 4 (play next), 6 (error toast) and 9 (page ready). Any other
     * code is ignored.
     */
    public final Handler playerHandler = new PlayerHandler(this);
    /**
     * A Handler built with only a Callback binds to the looper of the thread that creates it,
     * which for a service field is the main thread. Bridge values posted here from the JavaScript
     * thread therefore reach the views on the UI thread.
     */
    public final Handler jsMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Bundle bundle = message.getData();
            // The key message1 holds the code written by sendPlayerMessage: 7 for a state change
            // and 8 for progress.
            int messageCode = bundle.getInt("message1");
            switch (messageCode) {
                // player state reported by the JavaScript bridge
                case 7:
                    int state = bundle.getInt("state");
                    // Each state value toggles the play/pause icons and the spinner. Value 0 also
                    // advances the queue, and values 1 and 2 also give the ad manager a chance to
                    // show.
                    switch (state) {
                        case -1:
                            updatePlayPauseState(false);
                            loadingProgress.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            updatePlayPauseState(false);
                            // playNext applies the repeat and shuffle rules, so with repeat mode 1
                            // this replays the same video.
                            playNext();
                            break;
                        case 1:
                            updatePlayPauseState(true);
                            loadingProgress.setVisibility(View.GONE);
                            showAdIfLoaded();
                            break;
                        case 2:
                            updatePlayPauseState(false);
                            loadingProgress.setVisibility(View.VISIBLE);
                            showAdIfLoaded();
                            break;
                        case 5:
                            updatePlayPauseState(false);
                            break;
                        case 3:
                            loadingProgress.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                // playback progress reported by the JavaScript bridge
                case 8:
                    // For code 8 the state field carries the current time. Both values arrive
                    // already converted to milliseconds by the bridge.
                    int currentTime = bundle.getInt("state");
                    durationMs = bundle.getInt("totaltime");
                    // The max is set before the progress, so the new progress isn't clamped to an
                    // older, smaller max.
                    seekBar.setMax(durationMs);
                    seekBar2.setMax(durationMs);
                    updateProgress(currentTime);
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });
    public boolean videoLoaded = false;
    public boolean screenTurnedOff = false;

    /**
     * Keeps navigation inside this WebView: each requested URL is loaded here and true is
     * returned, so no other app opens it.
     */
    public class PlayerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }

    public class PlayerChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // When the platform returns no poster or throws, a 2x1 RGB_565 bitmap is returned
            // instead, so the method always returns a bitmap.
            Bitmap b = null;
            try {
                b = super.getDefaultVideoPoster();
            } catch (Exception e) {
            }
            if (b == null) {
                b = Bitmap.createBitmap(2, 1, Bitmap.Config.RGB_565);
            }
            return b;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
        }
    }

    public class PlayerBinder extends Binder {
    }

    /**
     * Exposed to the page as PlayerJavaInterface in setupWebView. WebView calls these methods on a
     * background thread, so view work goes through jsMessageHandler or playerHandler instead of
     * touching views here.
     */
    public class JsBridge {
        @JavascriptInterface
        public void onCurrentTimeChanged(long currentTime, long totalTime) {
            // Reports after the player closed, for any id other than the one last passed to
            // loadVideo, and zero times are dropped. This keeps late updates off the seek bar.
            if (currentVideo != null && currentVideo.getVideoId().equals(currentVideoId) && currentTime > 0){
                // Example: currentTime 42 and totalTime 300 seconds become 42000 and 300000 ms in
                // a code 8 message.
                sendPlayerMessage(8, (int)currentTime * 1000, (int)totalTime * 1000);
            }
        }

        @JavascriptInterface
        public void onPlayerStateChanged(int state) {
            // The raw state value is forwarded unchanged as code 7; its meaning is decided in
            // jsMessageHandler.
            sendPlayerMessage(7, state, 0);
        }

        @JavascriptInterface
        public void onSizeScreen(int width, int height) {
        }

        @JavascriptInterface
        public boolean isPreKitKat() {
            // Lets the page script branch on the Android version: true below API 19.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        }

        @JavascriptInterface
        public void onPlayerReady() {
            // The flag is set before the message, so loadVideoIfReady treats the page as ready
            // from now on. Message 9 then hides blackView and loads the current video.
            playerReady = true;
            playerHandler.sendEmptyMessage(9);
        }

        @JavascriptInterface
        public void onPlayerError(String error) {
            // The error toast (6) is queued before the skip (4), and the handler runs them in that
            // order.
            playerHandler.sendEmptyMessage(6);
            playerHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Holds the service through WeakHandler and returns early when get() yields no service, so
     * queued messages do nothing once the service is gone.
     */
    public static class PlayerHandler extends WeakHandler<PlayerService> {
        public PlayerHandler(PlayerService service) {
            super(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerService service = get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    service.hideControls();
                    break;
                case 4:
                    service.playNext();
                    break;
                case 6:
                    Toast.makeText(service.context, "Video error. Player will auto play next video!", Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    service.blackView.setVisibility(View.GONE);
                    service.loadCurrentVideo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles dragging, tapping and full-screen toggling for the overlay's touch view. It returns
     * false, so the view still handles the touch itself, including its click listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Re-read on each event, because the field was assigned before the window params existed.
        dragParams = floatingLayoutParams;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                if (!isFullScreen) {
                    // A touch on the small window broadcasts INTENT_SHOW_DELETE_FLOATING, and the
                    // release below sends the matching hide broadcast.
                    sendBroadcast(new Intent(INTENT_SHOW_DELETE_FLOATING));
                }
                dragStartX = dragParams.x;
                dragStartY = dragParams.y;
                touchStartX = motionEvent.getRawX();
                touchStartY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isFullScreen) {
                    sendBroadcast(new Intent(INTENT_HIDDEN_DELETE_FLOATING));
                    // A drag that ended at the lower limit closes the player. The flag is reset,
                    // and the break skips the tap check below.
                    if(isDragging) {
                        closePlayer(playerPrefs.isAppVisible());
                        isDragging = false;
                        break;
                    }
                }
                if (!isFullScreen) {
                    // A touch held under 200 ms counts as a tap: the small window expands to full
                    // screen, highlights the playing row and brings the main activity forward when
                    // it is hidden. A longer touch leaves the window where it was dropped.
                    if (System.currentTimeMillis() - touchDownTime < 200) {
                        isFullScreen = true;
                        playerPrefs.setFullScreen(true);
                        sendBroadcast(new Intent(INTENT_CHANGE_STATUSBAR_COLOR));
                        updatePlayerLayout();
                        highlightPlayingItem(currentVideo);
                        openMainActivity();
                    }
                } else if (!controlsVisible) {
                    showControls();
                } else {
                    hideControls();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: window at (100, 300) and a finger that moved from (50, 400) to (80,
                // 520) put the window at (130, 420).
                dragParams.x = dragStartX + ((int) (motionEvent.getRawX() - touchStartX));
                dragParams.y = dragStartY + ((int) (motionEvent.getRawY() - touchStartY));
                windowManager.updateViewLayout(floatingRoot, dragParams);
                // Lower limit is half the screen height minus half the touched view's height.
                // Example: a 1920 px high screen and a 300 px view give 960 - 150 = 810.
                int heightDimension = (displayMetrics.heightPixels / 2) - (view.getHeight() / 2);
                if (dragParams.y >= heightDimension) {
                    dragParams.y = heightDimension;
                    if (!isFullScreen){
                        sendBroadcast(new Intent(INTENT_MOVE_TO_FLOATING_BOTTOM));
                        isDragging = true;
                    }
                } else if (dragParams.y < heightDimension - 50) {
                    if (!isFullScreen) {
                        sendBroadcast(new Intent(INTENT_SHOW_DELETE_FLOATING));
                        isDragging = false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Rows of the up-next queue. videos is the same list as videoList after updateQueue, and
     * playingIndex marks the highlighted row.
     */
    public class UpNextAdapter extends BaseAdapter {
        public Context context;
        public int playingIndex = -1;
        public ArrayList<VideoObject> videos;

        public class ViewHolder {
            public TextView authorText;
            public TextView dateText;
            public ImageView dotImage;
            public TextView durationText;
            public TextView nameText;
            public View optionButton;
            public View rootView;
            public ImageView thumbImage;
            public TextView viewText;


            public ViewHolder() {
            }
        }

        public UpNextAdapter(Context context) {
            this.context = context;
        }

        /**
         * Linear search by video id. It returns 0 both for a match in the first row and for no
         * match, so an unknown id highlights row 0.
         */
        public int findPosition(String id) {
            if (getVideos().size() > 0) {
                for (int i = 0; i < getVideos().size(); i++) {
                    if (getVideos().get(i).getVideoId().equals(id)) {
                        return i;
                    }
                }
            }
            return 0;
        }

        public ArrayList<VideoObject> getVideos() {
            return videos;
        }

        public void setVideos(ArrayList<VideoObject> videoList) {
            videos = videoList;
            notifyDataSetChanged();
        }

        /**
         * Each call triggers a full redraw of the visible rows so that the background colours move
         * to the new row.
         */
        public void setPlayingIndex(int index) {
            this.playingIndex = index;
            notifyDataSetChanged();
        }

        public int getCount() {
            // A null list counts as empty, so the ListView can be bound before any queue arrives.
            return getVideos() == null ? 0 : getVideos().size();
        }

        public Object getItem(int position) {
            return getVideos().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder tag, so findViewById runs only when a row is
         * first inflated. Fields are set on every bind because a reused row still shows the
         * previous item's data.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_video_queue_adapter, null);
                holder = new ViewHolder();
                holder.thumbImage = view.findViewById(R.id.img_thumb);
                holder.nameText = view.findViewById(R.id.txt_name);
                holder.authorText = view.findViewById(R.id.txt_author);
                holder.viewText = view.findViewById(R.id.txt_view);
                holder.durationText = view.findViewById(R.id.txt_duration);
                holder.dateText = view.findViewById(R.id.txt_date);
                holder.optionButton = view.findViewById(R.id.btn_option);
                holder.dotImage = view.findViewById(R.id.img_dot);
                holder.rootView = view.findViewById(R.id.view_root);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (getVideos() != null && getVideos().size() > 0) {
                final VideoObject video = getVideos().get(position);
                holder.nameText.setText(video.getTitle());
                holder.authorText.setText(video.getAuthor());
                String date = video.getPublishedDate();
                // A date mode above 0 shows the stored date string as is and hides the field when
                // it is empty. Mode 0 passes the string through AppUtils.formatDate instead.
                if (playerPrefs.getDateDisplayMode() > 0) {
                    if (!TextUtils.isEmpty(date)) {
                        holder.dateText.setVisibility(View.VISIBLE);
                        holder.dateText.setText(date);
                    } else
                        holder.dateText.setVisibility(View.GONE);
                } else
                    holder.dateText.setText(AppUtils.formatDate(date));

                // Label chooses singular or plural by count: above 1 gives views, 1 or less gives
                // view. A count of 0 then hides the field just below.
                String viewText = video.getViewCount() > 1 ? AppUtils.formatCount(video.getViewCount()) + " views" : AppUtils.formatCount(video.getViewCount()) + " view";
                holder.viewText.setText(viewText);
                if (video.getViewCount() > 0) {
                    holder.viewText.setVisibility(View.VISIBLE);
                } else
                    holder.viewText.setVisibility(View.GONE);
                // A broadcast type containing live shows the dot and the LIVE label in place of a
                // formatted duration.
                if (video.getBroadcastType().contains("live")) {
                    holder.dotImage.setVisibility(View.VISIBLE);
                    holder.durationText.setText("LIVE");
                } else {
                    holder.dotImage.setVisibility(View.GONE);
                    holder.durationText.setText(DurationFormatter.formatDuration(video.getDuration()));
                }
                // With an empty thumbnail URL the no-image drawable is set directly instead of
                // starting a load.
                if (!TextUtils.isEmpty(video.getThumbnailUrl())) {
                    ImageRequest request = ImageLoader.get().load(video.getThumbnailUrl());
                    request.placeholder(R.drawable.thumb_no_fill_image);
                    request.error(R.drawable.thumb_no_fill_image);
                    request.into(holder.thumbImage);
                } else {
                    ImageLoader.get().cancel(holder.thumbImage);
                    holder.thumbImage.setImageResource(R.drawable.thumb_no_fill_image);
                }

                // The listener is set again on each bind, so a recycled row's option button opens
                // the popup for this row's video.
                holder.optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOptionsPopup(view, video);
                    }
                });
                if (playingIndex == position) {
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.item_playing_player_background));
                } else
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.view_content_background));
            }
            return view;
        }
    }

    /**
     * Sleeps on its own thread for the whole duration. Unless it was cancelled or the preference
     * was switched off meanwhile, it then clears the preference and broadcasts
     * INTENT_SLEEP_TIMER_CLOSE_APP, which the receiver turns into closePlayer(false).
     */
    public class SleepTimerTask implements Runnable {
        public long durationMs;
        public boolean cancelled = false;

        public SleepTimerTask(long durationMs) {
            this.durationMs = durationMs;
        }

        public void setCancelled(boolean flag) {
            cancelled = flag;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(durationMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!cancelled && playerPrefs.isSleepTimerOn()) {
                playerPrefs.setSleepTimerOn(false);
                sendBroadcast(new Intent(INTENT_SLEEP_TIMER_CLOSE_APP));
            }

        }
    }

    /**
     * Keeps the one-second countdown in startSleepCountdown running. cancelSleepTimer clears it,
     * and the next tick then stops reposting.
     */
    public boolean sleepActive = false;
    public SleepTimerTask sleepTimer;
    /**
     * Runs the countdown ticks. startSleepTimer clears all of its pending callbacks before
     * starting a new countdown.
     */
    public final Handler uiHandler = new Handler();
    public int remainingSleepMs = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes re-run the layout once the views exist, which picks the landscape or
        // portrait full-screen shape.
        if (initialized) {
            updatePlayerLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already built the window; a second one would never be removed.
        if (!initialized) {
            initialize();
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // closePlayer(false) runs first and calls stopSelf through stopFloating. The rest tears
        // down the broadcast receiver, the overlay view, ServiceFloating and the hardware key
        // receiver.
        super.onDestroy();
        closePlayer(false);
        // unregisterReceiver throws when the receiver isn't registered; the catch keeps the rest
        // of the teardown running.
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floatingRoot != null) {
            // The window manager keeps views added with addView until removeView, so the overlay
            // is removed here explicitly.
            windowManager.removeView(floatingRoot);
        }
        stopService(new Intent(this, ServiceFloating.class));
        playerPrefs.setPlayerActive(false);
        releaseAds();
        hardwareReceiver.unregister();
        hardwareReceiver = null;
    }

    /**
     * Stops the page's video and then the service; closePlayer uses it when it does not only hide.
     */
    public void stopFloating() {
        stopPlayback();
        stopSelf();
    }

    public void stopPlayer() {
        stopPlayback();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_player:
				// Same steps as the INTENT_FLOAT_SHOW branch, but without checking the stored size
				// mode first.
				if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (AppUtils.isAutoRotateEnabled(this)) {
						playerPrefs.setPlayerSizeMode(windowedSizeMode);
						isFullScreen = false;
						playerPrefs.setFullScreen(false);
						sendBroadcast(new Intent(INTENT_CHANGE_STATUSBAR_COLOR));
						sendBroadcast(new Intent(INTENT_BACK_ROTATE_SCREEN));
						updatePlayerLayout();
					} else
						requestFullScreen(true);
				} else {
					playerPrefs.setPlayerSizeMode(windowedSizeMode);
					isFullScreen = false;
					playerPrefs.setFullScreen(false);
					sendBroadcast(new Intent(INTENT_CHANGE_STATUSBAR_COLOR));
					updatePlayerLayout();
				}
                sendBroadcast(new Intent(INTENT_SHOW_ADS_BACK_PLAYER));
                break;
            // In landscape with auto-rotate on, it drops to the window and asks for rotation back.
            // In landscape without auto-rotate it broadcasts full set to true, and in portrait
            // full set to false.
            case R.id.btn_fullscreen:
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppUtils.isAutoRotateEnabled(this)) {
                        playerPrefs.setPlayerSizeMode(windowedSizeMode);
                        isFullScreen = false;
                        sendBroadcast(new Intent(INTENT_BACK_ROTATE_SCREEN));
                        updatePlayerLayout();
                    } else
                        requestFullScreen(true);
                } else
                    requestFullScreen(false);
                break;
            case R.id.img_quality:
                if (playerPrefs.isHdQuality()) {
                    qualityImage.setImageResource(R.drawable.icon_sd);
                    playerPrefs.setHdQuality(false);
                } else {
                    qualityImage.setImageResource(R.drawable.icon_hd);
                    playerPrefs.setHdQuality(true);
                }
                applyQuality(playerPrefs.isHdQuality());
                break;
            case R.id.img_option:
                showOptionsPopup(view, getCurrentVideo());
                break;
            case R.id.img_shuffle:
            case R.id.img_shuffle2:
                // Restarts the 3 s hide timer, so the controls stay up for a moment after the tap.
                playerHandler.removeMessages(1);
                playerHandler.sendEmptyMessageDelayed(1, 3000);
                toggleShuffle();
                break;
            case R.id.img_repeat:
            case R.id.img_repeat2:
                playerHandler.removeMessages(1);
                playerHandler.sendEmptyMessageDelayed(1, 3000);
                cycleRepeatMode();
                break;
            case R.id.img_play_pause:
            case R.id.img_play_pause2:
                togglePlayPause();
                break;
            case R.id.img_next:
            case R.id.img_next2:
                playNext();
                break;
            case R.id.img_back:
            case R.id.img_back2:
                playPrevious();
                break;
        }
    }

    /**
     * A negative index or one equal to the queue size is an end reached by stepping back or
     * forward. With repeat mode 2 it wraps to the last or first item; otherwise nothing plays and
     * state is left as is. Example: queue of 4 and currentIndex 3, next gives playAt(4), which
     * becomes playAt(0).
     */
    public void playAt(int index) {
        if (index < 0) {
            if (playerPrefs.getRepeatMode() == 2) {
                this.currentIndex = videoList.size() - 1;
                playAt(currentIndex);
            }
        } else if (index == videoList.size()) {
            if (playerPrefs.getRepeatMode() == 2) {
                this.currentIndex = 0;
                playAt(currentIndex);
            }
        } else {
            // The preference id is stored and INTENT_CURRENT_TRACK_PLAYING sent before the index
            // moves. The receiver only refreshes the adapter rows.
            currentVideo = videoList.get(index);
            playerPrefs.setCurrentVideoId(currentVideo.getVideoId());
            sendBroadcast(new Intent(INTENT_CURRENT_TRACK_PLAYING));
            currentIndex = index;
            loadVideoIfReady();
            refreshPlayerUi();
            // videoLoaded must be true before showAdIfLoaded, which does nothing while it is
            // false.
            videoLoaded = true;
            showAdIfLoaded();
        }
    }

    /**
     * Does nothing until the page reported ready; before that the ready message loads currentVideo
     * instead. Once ready, it stops the running video before loading the new id.
     */
    public final void loadVideoIfReady() {
        if (!playerReady){
            return;
        }
        stopPlayback();
        VideoObject video = this.currentVideo;
        if (video == null) {
            return;
        }
        loadVideo(video.getVideoId());
    }

    /**
     * Runs for each new queue item: records history, resets times and titles, syncs the icons and
     * highlights the row. In landscape it schedules message 1 after controlsHideDelay to hide the
     * controls; in portrait it cancels any pending hide.
     */
    public final void refreshPlayerUi() {
        saveToHistory();
        resetControls();
        updateQualityIcon();
        updateShuffleRepeatIcons();
        highlightPlayingItem(currentVideo);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.playerHandler.removeMessages(1);
            this.playerHandler.sendEmptyMessageDelayed(1, controlsHideDelay);
        } else {
            this.playerHandler.removeMessages(1);
        }
    }

    /**
     * Needs currentVideo to be non-null, since the titles and author are read from it; playAt sets
     * it just before.
     */
    public final void resetControls() {
        currentTimeText.setText("00:00");
        timeText.setText("00:00/00:00");
        totalTimeText.setText("00:00");
        seekBar.setProgress(0);
        seekBar2.setProgress(0);
        playPauseImage.setImageResource(R.drawable.icon_play);
        playPauseImage2.setImageResource(R.drawable.icon_play);
        titleTop.setText(currentVideo.getTitle());
        titleBottom.setText(currentVideo.getTitle());
        authorText.setText(currentVideo.getAuthor());
    }

    /**
     * Looks the row up by id rather than using currentIndex, so when the same id appears twice the
     * first matching row is highlighted.
     */
    public void highlightPlayingItem(VideoObject video) {
        String currentVideoId = video.getVideoId();
        int itemPosition = findVideoPosition(currentVideoId);
        upNextAdapter.setPlayingIndex(itemPosition);
        scrollQueueTo(itemPosition);
    }

    public int findVideoPosition(String videoId) {
        return upNextAdapter.findPosition(videoId);
    }

    /**
     * Shows the top bar and the bottom bar that matches isSmallLayout, then restarts the hide
     * timer. Controls vanish controlsHideDelay later unless shown again.
     */
    public void showControls() {
        controlsVisible = true;
        topBar.setVisibility(View.VISIBLE);
        if (!isSmallLayout) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar2.setVisibility(View.VISIBLE);
        }
        playerHandler.removeMessages(1);
        playerHandler.sendEmptyMessageDelayed(1, controlsHideDelay);
    }

    /**
     * Only sends the request; the receiver of INTENT_CHANGE_FULL_SCREEN decides what happens, and
     * nothing in this service changes here.
     */
    public final void requestFullScreen(boolean isFull) {
        Intent intent = new Intent(INTENT_CHANGE_FULL_SCREEN);
        intent.putExtra("full", isFull);
        sendBroadcast(intent);
    }

    /**
     * Each row is a new TextView with 16 sp white text, the position as its tag and fixed padding.
     * convertView is not reused.
     */
    public final ArrayAdapter<String> createItemAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final String item = getItem(position);
                TextView textView = new TextView(PlayerService.this);
                textView.setText(item);
                textView.setTag(position);
                textView.setTextSize(16f);
                textView.setPadding(40, 40, 10, 40);
                textView.setTextColor(Color.WHITE);

                return textView;
            }
        };
        return adapter;
    }

    /**
     * Position 0 adds the video to favorites directly. Position 1 broadcasts
     * INTENT_SHOW_DIALOG_ADD_PLAYLIST carrying the video object. Either choice dismisses the
     * popup.
     */
    public final void showOptionsPopup(View v, final VideoObject video) {
        String[] items = new String[]{"Add to favorite", "Add to Playlist"};
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFF3A3A3A));
        popupWindow.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.popupWindowWidth));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = new ListView(context);
        listView.setDrawSelectorOnTop(true);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setDividerHeight(0);
        ArrayAdapter<String> adapter = createItemAdapter(items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        PlaylistDialogs.addToFavorites(context, video);
                        break;
                    case 1:
                        Intent intent = new Intent(INTENT_SHOW_DIALOG_ADD_PLAYLIST);
                        intent.putExtra("videoObject", video);
                        context.sendBroadcast(intent);
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(listView);
        popupWindow.update();
        // Offsets the list by -5 px horizontally and -400 px vertically from the anchor, so it
        // opens above the anchor instead of below it.
        popupWindow.showAsDropDown(v, -5, -400);
    }

    /**
     * dialogShown allows one dialog at a time, and either button clears it. The negative button
     * also disables the dialog for good through playerPrefs.
     */
    public final void showOopsDialog() {
        if (playerPrefs.isOopsDialogDisabled() || dialogShown) {
            return;
        }
        dialogShown = true;
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        builder.setTitle("Oops");
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.oops_message));
        builder.setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playerPrefs.setOopsDialogDisabled(true);
                dialogShown = false;
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogShown = false;
            }
        });
        Dialog dialog = builder.create();
        // A service has no activity window, so the dialog needs an overlay window type:
        // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ERROR below it.
        int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        dialog.getWindow().setType(windowType);
        dialog.show();
    }

    /**
     * Applies isFullScreen as one of three shapes: landscape full screen, portrait full screen or
     * the small window. Each shape sets the window size, the container size, which bars show and
     * the stored size mode. Callers set isFullScreen first and then call this.
     */
    public final void updatePlayerLayout() {
        LinearLayout.LayoutParams rootPlayerParams;
        ViewGroup.LayoutParams containerParams;
        this.displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
        rootPlayerParams = (LinearLayout.LayoutParams) this.rootPlayer.getLayoutParams();
        // Other components are told the new full-screen state before any view changes.
        broadcastScreenState(this.isFullScreen);
        if (this.isFullScreen) {
            try {
                // showControls also restarts the hide timer; in portrait, hideControls below hides
                // them again at once.
                showControls();
                rootPlayerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rootPlayerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rootPlayerParams.setMargins(0, 0, 0, 0);
                playerPrefs.setPlayerSizeMode(fullScreenSizeMode);
                if (getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape full screen fills the display and uses the compact second bottom
                    // bar. The controls then hide after controlsHideDelay.
                    int displayWidth = displayMetrics.widthPixels;
                    int displayHeight = displayMetrics.heightPixels;
                    resizeFloatingWindow(displayWidth, displayHeight);
                    this.isSmallLayout = true;
                    this.seekBarLayout.setVisibility(View.GONE);
                    this.bottomBar.setVisibility(View.GONE);
                    this.bottomBar2.setVisibility(View.VISIBLE);
                    this.titleTop.setVisibility(View.VISIBLE);
                    this.fullscreenImage.setImageResource(R.drawable.ic_full_back);
                    playerHandler.removeMessages(1);
                    this.playerHandler.sendEmptyMessageDelayed(1, controlsHideDelay);

                    containerParams = playerContainer.getLayoutParams();
                    containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerContainer.setLayoutParams(containerParams);
                } else {
                    // The real display size includes the system bars and is read by reflection on
                    // getRealSize. If reflection fails, both sizes stay 0.
                    Display display = ((WindowManager) this
                            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    int widthPixels = 0, heightPixels = 0;
                    try {
                        Point realSize = new Point();
                        Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                        widthPixels = realSize.x;
                        heightPixels = realSize.y;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideControls();
                    // Example: a real size of 1080 x 2340 with a 63 px status bar and a 126 px
                    // navigation bar gives a 1080 x 2151 window.
                    resizeFloatingWindow(widthPixels, heightPixels - AppUtils.getStatusBarHeight(getAppContext()) - AppUtils.getNavigationBarHeight(getAppContext()));
                    containerParams = playerContainer.getLayoutParams();
                    containerParams.height = AppUtils.getPlayerHeight(widthPixels);
                    containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerContainer.setLayoutParams(containerParams);
                    this.isSmallLayout = false;
                    this.seekBarLayout.setVisibility(View.VISIBLE);
                    this.bottomBar.setVisibility(View.VISIBLE);
                    this.bottomBar2.setVisibility(View.GONE);
                    this.titleTop.setVisibility(View.GONE);
                    this.fullscreenImage.setImageResource(R.drawable.ic_full_normal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The windowed shape hides every bar and cancels the auto-hide. The window wraps its
            // content, so rootPlayer's smallWidth x smallHeight decides its size.
            playerPrefs.setPlayerSizeMode(windowedSizeMode);
            resizeFloatingWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            controlsVisible = false;
            this.seekBarLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            titleTop.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            playerHandler.removeMessages(1);
            containerParams = playerContainer.getLayoutParams();
            containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(containerParams);
            // Must run before the LayoutParams below, which read smallWidth and smallHeight.
            loadFloatingSize();
            LinearLayout.LayoutParams smallLayoutParams = new LinearLayout.LayoutParams(smallWidth, smallHeight);
            rootPlayer.setLayoutParams(smallLayoutParams);
        }
    }

    /**
     * JavaScript is enabled for the bridge and for the javascript: URLs this class loads. Playback
     * without a user gesture lets loadVideo start a video without a tap. touchView takes this
     * service's touch and click listeners, which drive dragging and tapping.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public final void setupWebView(View view) {
        touchView = view.findViewById(R.id.viewTouch);
        webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new PlayerWebViewClient());
        // The page script reaches JsBridge under this name.
        webView.addJavascriptInterface(new JsBridge(), "PlayerJavaInterface");
        webView.setWebChromeClient(new PlayerChromeClient());
        touchView.setOnClickListener(this);
        touchView.setOnTouchListener(this);
    }

    public final void setupUpNext(View v) {
        upNextFrame = v.findViewById(R.id.frameUpnext);
        bindUpNextViews(v);
    }

    /**
     * Cancels any earlier task by its flag, so that thread wakes up later and does nothing. It
     * then clears all pending uiHandler callbacks and starts both the one-second countdown and a
     * background task for the whole duration. A duration of 1000 ms or less starts the countdown
     * but no closing task.
     */
    public final void startSleepTimer() {
        if (this.sleepTimer != null) {
            this.sleepTimer.setCancelled(true);
            this.sleepTimer = null;
        }

        uiHandler.removeCallbacksAndMessages(null);
        sleepActive = true;
        startSleepCountdown();
        int delay = playerPrefs.getSleepTimerDuration();
        if (delay > 1000) {
            sleepTimer = new SleepTimerTask(delay);
            sleepThread = new Thread(sleepTimer);
            sleepThread.start();
        }
    }

    public final void startSleepCountdown() {
        // Example: 1,800,000 ms shows 30 minutes. Each tick subtracts 1000 and broadcasts the
        // rest. Once sleepActive is false, one last tick broadcasts the unchanged value and stops
        // reposting.
        remainingSleepMs = playerPrefs.getSleepTimerDuration();
        Toast.makeText(getApplicationContext(), "The app will auto close in about " + toMinutes(remainingSleepMs) + " minutes from now!", Toast.LENGTH_SHORT).show();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sleepActive) {
                    broadcastSleepTimer(remainingSleepMs -= 1000);
                    uiHandler.postDelayed(this, 1000);
                } else {
                    uiHandler.removeCallbacks(this);
                    broadcastSleepTimer(remainingSleepMs);
                }
            }
        }, 1000);
    }

    /**
     * Integer division truncates, so 90,000 ms gives 1 minute.
     */
    public int toMinutes(int millis) {
        return millis / (1000 * 60);
    }

    /**
     * Acts only when a task exists, and the countdown then stops at its next tick. With no task,
     * nothing changes, including sleepActive.
     */
    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.setCancelled(true);
            sleepTimer = null;
            sleepActive = false;
            playerPrefs.setSleepTimerOn(false);
        }

    }

    public void showScreenOffAd() {
        adManager.show(getCurrentVideo(), true, true);
    }

    /**
     * Returns a new empty VideoObject instead of null when the queue is empty or currentIndex is
     * past its end. Otherwise it returns currentVideo, which is still null after closePlayer.
     */
    public VideoObject getCurrentVideo() {
        if (videoList != null && videoList.size() > 0) {
            if (currentIndex < videoList.size()) {
                return currentVideo;
            }
        }
        return new VideoObject();
    }

    /**
     * Registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps to these actions are
     * not delivered. The system screen on and off broadcasts still arrive.
     */
    public void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_SEEKBAR);
        intentFilter.addAction(ACTION_ITEM_LISTVIEW_CLICKED);
        intentFilter.addAction(INTENT_FLOAT_SHOW);
        intentFilter.addAction(ACTION_NOTIFICATION_CLOSE);
        intentFilter.addAction(ACTION_SHOW_MESSAGE);
        intentFilter.addAction(ACTION_PLAY_THIS_POSITION);
        intentFilter.addAction(INTENT_CURRENT_TRACK_PLAYING);
        intentFilter.addAction(INTENT_PLAYER_SIZE_CHANGED);
        intentFilter.addAction(INTENT_SLEEP_TIMER_END);
        intentFilter.addAction(INTENT_SLEEP_TIMER_START);
        intentFilter.addAction(INTENT_SLEEP_TIMER_CLOSE_APP);
        intentFilter.addAction(INTENT_VIDEO_QUALITY_CHANGED);
        intentFilter.addAction(INTENT_HIDE_FLOATING_FOR_SHOW_ADS);
        intentFilter.addAction(INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void stopPlayback() {
        stopVideo();
    }

    public void stopVideo() {
        // Each playback control runs a function of the same name defined by the loaded player
        // page.
        webView.loadUrl("javascript:stopVideo();");
    }

    public void releaseAds() {
        adManager.release();
    }

    /**
     * Truncates to whole seconds: 65,900 ms seeks to 65.
     */
    public void seekToMillis(int progressMs) {
        seekToSeconds(progressMs / 1000);
    }

    public void seekToSeconds(int progress) {
        // Locale.US keeps the number in ASCII digits whatever the device locale, so the script
        // sees a valid integer.
        webView.loadUrl(String.format(Locale.US,"javascript:seekTo(%d)", progress));
    }

    /**
     * Packs the code and two ints into a Bundle for jsMessageHandler. Code 7 uses only state, and
     * code 8 carries the current and total time in milliseconds.
     */
    public void sendPlayerMessage(int messageCode, int state, int totalTime) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("message1", messageCode);
        bundle.putInt("state", state);
        bundle.putInt("totaltime", totalTime);
        message.setData(bundle);
        jsMessageHandler.sendMessage(message);
    }

    public final void broadcastScreenState(boolean screenState) {
        Intent intent = new Intent(INTENT_IS_SCREEN);
        intent.putExtra("isScreen", screenState);
        sendBroadcast(intent);
    }

    public final void updateQueue(ArrayList<VideoObject> videoList) {
        upNextAdapter.setVideos(videoList);
    }

    /**
     * Takes pixel sizes or the WRAP_CONTENT and MATCH_PARENT constants, and pushes them to the
     * live window at once.
     */
    public final void resizeFloatingWindow(int width, int height) {
        floatingLayoutParams.width = width;
        floatingLayoutParams.height = height;
        windowManager.updateViewLayout(floatingRoot, floatingLayoutParams);
    }

    /**
     * Passes the screen width in pixels as a string argument and the HD flag as a JavaScript
     * boolean literal. Example: width 1080 with HD on gives javascript:setQuality("1080", true);
     */
    public void applyQuality(boolean flag) {
        this.displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels = this.displayMetrics.widthPixels;
        webView.loadUrl(String.format(Locale.US, "javascript:setQuality(\"%s\", %b);", widthPixels, flag));
    }

    public final void updatePlayPauseState(boolean isPlaying) {
        if (!isPlaying) {
            playPauseImage.setImageResource(R.drawable.icon_play);
            playPauseImage2.setImageResource(R.drawable.icon_play);
            this.isPlaying = false;
        } else {
            playPauseImage.setImageResource(R.drawable.icon_pause);
            playPauseImage2.setImageResource(R.drawable.icon_pause);
            this.isPlaying = true;
        }
    }

    /**
     * Needs the bound views, so initialize calls it after createFloatingWindow.
     */
    public final void applyThemeColors() {
        upNextTitle.setBackground(AppUtils.createTwoColorDrawable(ContextCompat.getColor(context, R.color.view_content_background), Color.WHITE));
        nextImage.setColorFilter(AppUtils.getAccentColor(context));
        backImage.setColorFilter(AppUtils.getAccentColor(context));
        playPauseImage.setColorFilter(AppUtils.getAccentColor(context));
        qualityImage.setColorFilter(AppUtils.getAccentColor(context));
        optionImage.setColorFilter(AppUtils.getAccentColor(context));
        updateShuffleRepeatIcons();
    }

    /**
     * Takes milliseconds. Both seek bars move together so the portrait and compact controls agree.
     */
    public final void updateProgress(int currentProgress) {
        currentTimeText.setText(DurationFormatter.format(currentProgress));
        totalTimeText.setText(DurationFormatter.format(durationMs));
        seekBar.setProgress(currentProgress);
        seekBar2.setProgress(currentProgress);
        updateTimeText(currentProgress, durationMs);
    }

    public final void toggleShuffle() {
        if (playerPrefs.isShuffleOn()) {
            playerPrefs.setShuffleOn(false);
        } else {
            playerPrefs.setShuffleOn(true);
        }
        updateShuffleRepeatIcons();
    }

    /**
     * The second shuffle and repeat icons change only their selection or image, not their colour
     * filter.
     */
    public final void updateShuffleRepeatIcons() {
        if (playerPrefs.isShuffleOn()) {
            shuffleImage.setImageResource(R.drawable.icon_shuffle_white);
            shuffleImage.setColorFilter(AppUtils.getAccentColor(context));
            shuffleImage2.setSelected(true);
        } else {
            shuffleImage.setImageResource(R.drawable.icon_shuffle_alpha);
            shuffleImage.setColorFilter(0xFFCDCDCD);
            shuffleImage2.setSelected(false);
        }
        // Repeat mode 2 wraps the queue at both ends (see playAt), and mode 1 replays the current
        // item (see skipToNext). Any other value does neither.
        if (playerPrefs.getRepeatMode() == 2) {
            repeatImage.setImageResource(R.drawable.icon_repeat_white);
            repeatImage.setColorFilter(AppUtils.getAccentColor(context));
            repeatImage2.setImageResource(R.drawable.icon_repeat_white);
        } else if (playerPrefs.getRepeatMode() == 1) {
            repeatImage.setImageResource(R.drawable.icon_repeat_one_white);
            repeatImage.setColorFilter(AppUtils.getAccentColor(context));
            repeatImage2.setImageResource(R.drawable.icon_repeat_one_white);
        } else {
            repeatImage.setImageResource(R.drawable.icon_repeat_alpha);
            repeatImage.setColorFilter(0xFFCDCDCD);
            repeatImage2.setImageResource(R.drawable.icon_repeat_alpha);
        }
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0. Any value other than 1 or 2 moves to 1.
     */
    public final void cycleRepeatMode() {
        if (playerPrefs.getRepeatMode() == 2) {
            playerPrefs.setRepeatMode(0);
        } else if (playerPrefs.getRepeatMode() == 1) {
            playerPrefs.setRepeatMode(2);
        } else {
            playerPrefs.setRepeatMode(1);
        }
        updateShuffleRepeatIcons();
    }

    public final void updateTimeText(int currentProgress, int totalProgress) {
        timeText.setText(DurationFormatter.format(currentProgress) + "/" + DurationFormatter.format(totalProgress));
    }

    public final void updateQualityIcon() {
        if (playerPrefs.isHdQuality()) {
            qualityImage.setImageResource(R.drawable.icon_hd);
        } else {
            qualityImage.setImageResource(R.drawable.icon_sd);
        }
    }

    /**
     * Values of 0 or below are neither stored nor broadcast, so the last stored remaining time
     * stays as it was.
     */
    public final void broadcastSleepTimer(int sleepTimer) {
        if (sleepTimer > 0) {
            playerPrefs.setSleepTimerRemaining(sleepTimer);
            Intent intent = new Intent(INTENT_TIMER_SENDER);
            intent.putExtra("timer", sleepTimer);
            sendBroadcast(intent);
        }
    }

    /**
     * hideOnly true hides the window and keeps the service running. False stops the service and
     * the sleep timer. Either way playback stops, the window returns to the centre, and the active
     * flag and stored video id are cleared.
     */
    public final void closePlayer(boolean hideOnly) {
        isPlaying = false;
        videoLoaded = false;
        // Cleared before stopping, so progress reports the page sends afterwards fail the check in
        // JsBridge.
        currentVideo = null;

        stopPlayer();
        floatingLayoutParams.gravity = Gravity.CENTER;
        floatingLayoutParams.x = 0;
        floatingLayoutParams.y = 0;
        windowManager.updateViewLayout(floatingRoot, floatingLayoutParams);
        playerPrefs.setFullScreen(false);
        if (hideOnly) {
            floatingRoot.setVisibility(View.GONE);
        } else {
            stopFloating();
            cancelSleepTimer();
        }
        playerPrefs.setPlayerActive(false);
        playerPrefs.setCurrentVideoId("");
        sendBroadcast(new Intent(INTENT_CURRENT_TRACK_PLAYING));
        releaseAds();
    }

    public void showToast(String msg) {
        Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps preference values 0 to 3 to four dimension pairs. Any other value leaves smallWidth and
     * smallHeight as they were.
     */
    public final void loadFloatingSize() {
        if (playerPrefs.getFloatingSize() == 0) {
            smallWidth = getResources().getDimensionPixelOffset(R.dimen.floating_drag_width_small);
            smallHeight = getResources().getDimensionPixelOffset(R.dimen.floating_drag_height_small);
        } else if (playerPrefs.getFloatingSize() == 1) {
            smallWidth = getResources().getDimensionPixelOffset(R.dimen.floating_drag_width);
            smallHeight = getResources().getDimensionPixelOffset(R.dimen.floating_drag_height);
        } else if (playerPrefs.getFloatingSize() == 2) {
            smallWidth = getResources().getDimensionPixelOffset(R.dimen.floating_drag_width_medium);
            smallHeight = getResources().getDimensionPixelOffset(R.dimen.floating_drag_height_medium);
        } else if (playerPrefs.getFloatingSize() == 3) {
            smallWidth = getResources().getDimensionPixelOffset(R.dimen.floating_drag_width_large);
            smallHeight = getResources().getDimensionPixelOffset(R.dimen.floating_drag_height_large);
        }
    }

    /**
     * Reads the raw player page line by line and adds back each newline. On any exception it
     * returns an empty string.
     */
    public final String readPlayerHtml() {
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.player);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
                stringBuilder.append("\n");
            }
            inputStream.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stamps the video with the current history counter before storing it, so later plays get
     * larger numbers. An id already in history is updated rather than added twice. Example:
     * counter 41 stamps 41 and stores 42.
     */
    public void saveToHistory() {
        getCurrentVideo().setHistoryIndex(playerPrefs.getHistoryCounter());
        if (historyManager.containsVideo(getCurrentVideo().getVideoId())) {
            historyManager.updateVideo(getCurrentVideo());
        } else
            historyManager.addVideo(getCurrentVideo());
        playerPrefs.setHistoryCounter(playerPrefs.getHistoryCounter() + 1);
        sendBroadcast(new Intent(ACTION_REFRESH_HISTORY));
    }

    /**
     * The null check makes repeat calls register only once; onDestroy unregisters the receiver and
     * sets it back to null.
     */
    public final void registerHardwareReceiver() {
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    public void hideControls() {
        controlsVisible = false;
        topBar.setVisibility(View.GONE);
        if (!isSmallLayout) {
            bottomBar.setVisibility(View.GONE);
        } else
            bottomBar2.setVisibility(View.GONE);
    }

    /**
     * context must be set first, because bindUpNextViews builds the adapter with it. Helpers come
     * before the window because views bind to playerPrefs. The receiver is registered only after
     * the views it updates exist.
     */
    public final void initialize() {
        this.context = this.getApplicationContext();
        initHelpers();
        createFloatingWindow();
        registerActionReceiver();
        applyThemeColors();
        this.initialized = true;
    }

    public final void initHelpers() {
        this.adManager = new AdManager(this);
        this.playerPrefs = new AppPreferences(this);
        this.historyManager = new DefaultThumbnails(this);
        registerHardwareReceiver();
    }

    /**
     * Both control sets, portrait and compact, are wired to the same onClick. The bars start
     * hidden, and the spinner stays visible until the page reports a state that hides it.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public final void bindPlayerViews(View view) {
        seekBarLayout = view.findViewById(R.id.layout_seekBar);
        this.blackView = view.findViewById(R.id.view_black);
        this.playerContainer = view.findViewById(R.id.containerPlayer);
        this.loadingProgress = view.findViewById(R.id.progressBarPlayer);
        this.loadingProgress.setVisibility(View.VISIBLE);
        this.playPauseImage = view.findViewById(R.id.img_play_pause);
        this.repeatImage = view.findViewById(R.id.img_repeat);
        this.shuffleImage = view.findViewById(R.id.img_shuffle);
        this.repeatImage.setOnClickListener(this);
        this.shuffleImage.setOnClickListener(this);
        this.playPauseImage.setOnClickListener(this);

        this.playPauseImage2 = view.findViewById(R.id.img_play_pause2);
        this.repeatImage2 = view.findViewById(R.id.img_repeat2);
        this.shuffleImage2 = view.findViewById(R.id.img_shuffle2);
        this.repeatImage2.setOnClickListener(this);
        this.shuffleImage2.setOnClickListener(this);
        this.playPauseImage2.setOnClickListener(this);

        this.nextImage = view.findViewById(R.id.img_next);
        this.nextImage.setOnClickListener(this);
        this.backImage = view.findViewById(R.id.img_back);
        this.backImage.setOnClickListener(this);
        (view.findViewById(R.id.img_next2)).setOnClickListener(this);
        (view.findViewById(R.id.img_back2)).setOnClickListener(this);

        (view.findViewById(R.id.btn_back_player)).setOnClickListener(this);
        this.optionImage = view.findViewById(R.id.img_option);
        this.optionImage.setOnClickListener(this);

        // Both seek bars share this listener and have their padding removed.
        seekBar = view.findViewById(R.id.seekbar_player);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setPadding(0,0,0,0);
        seekBar2 = view.findViewById(R.id.seekbar_player2);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar2.setPadding(0,0,0,0);
        titleTop = view.findViewById(R.id.txt_title_top);
        titleBottom = view.findViewById(R.id.txt_title_bottom_portrait);
        authorText = view.findViewById(R.id.txt_author_bottom_portrait);
        currentTimeText = view.findViewById(R.id.tv_current_time_play);
        timeText = view.findViewById(R.id.txt_time_player);
        totalTimeText = view.findViewById(R.id.tv_total_time_play);
        this.topBar = view.findViewById(R.id.layout_top_player);
        this.bottomBar = view.findViewById(R.id.layout_bottom_player);
        this.bottomBar2 = view.findViewById(R.id.layout_bottom_player2);
        this.topBar.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.bottomBar2.setVisibility(View.GONE);
        this.qualityImage = view.findViewById(R.id.img_quality);
        this.qualityImage.setOnClickListener(this);
        this.fullscreenButton = view.findViewById(R.id.btn_fullscreen);
        this.fullscreenButton.setOnClickListener(this);
        this.fullscreenImage = view.findViewById(R.id.img_fullscreen);
        setupWebView(view);
    }

    /**
     * A row tap broadcasts ACTION_PLAY_THIS_POSITION instead of calling playAt, so it goes through
     * actionReceiver like requests from elsewhere.
     */
    public final void bindUpNextViews(View v) {
        upNextTitle = v.findViewById(R.id.txt_upnext);
        upNextList = v.findViewById(R.id.listview_upnext);
        upNextAdapter = new UpNextAdapter(context);
        upNextList.setAdapter(upNextAdapter);
        upNextList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long l) {
                Intent intent = new Intent(ACTION_PLAY_THIS_POSITION);
                intent.putExtra("videoPosition", position);
                context.sendBroadcast(intent);
            }
        });
    }

    public final void createFloatingWindow() {
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside it reach the windows below.
        this.floatingLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                AppUtils.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
        );

        this.floatingRoot = (LinearLayout) this.layoutInflater.inflate(R.layout.player_layout_sonl, null);
        this.rootPlayer = this.floatingRoot.findViewById(R.id.layout_root_player);
        rootPlayer.setOnClickListener(this);
        this.floatingRoot.setVisibility(View.GONE);
        // Added while hidden, and shown only when a queue arrives; the views are bound after the
        // window exists.
        this.windowManager.addView(this.floatingRoot, this.floatingLayoutParams);
        bindPlayerViews(this.floatingRoot);
        setupUpNext(this.floatingRoot);
    }

    /**
     * Only acts when the app is not visible. It starts the launcher activity by sending a
     * PendingIntent with request code 100.
     */
    public final void openMainActivity() {
        if (!playerPrefs.isAppVisible()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent sendIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                sendIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public final void playPrevious() {
       skipToPrevious();
    }

    public void pauseVideo() {
        webView.loadUrl("javascript:pauseVideo();");
    }

    /**
     * Relies on isPlaying, which holds the last state the page reported, not the state of the
     * button.
     */
    public void togglePlayPause() {
        if (this.isPlaying) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    public void loadVideo(String videoId) {
        // Recorded first, so that progress reports from the page can be matched against this id in
        // JsBridge.
        this.currentVideoId = videoId;
        // keep the id inside the JavaScript string literal
        String escapedId = videoId == null ? null : videoId.replace("\\", "\\\\").replace("\"", "\\\"");
        webView.loadUrl(String.format(Locale.US, "javascript:loadVideo(\"%s\");", escapedId));
    }

    /**
     * Only when playing and background play mode is 0 or below: it flags the screen as off, shows
     * the dialog, pauses, and lets showAdIfLoaded pick the screen-off ad variant.
     */
    public final void onScreenOff() {
        if (isPlaying) {
            if (playerPrefs.getBackgroundPlayMode() <= 0) {
                screenTurnedOff = true;
                showOopsDialog();
                pauseVideo();
                showAdIfLoaded();
            }
        }
    }

    public final void playNext() {
        skipToNext();
    }

    public void playVideo() {
        webView.loadUrl("javascript:playVideo();");
    }

    /**
     * An empty id is skipped, so message 9 loads nothing while no video is set.
     */
    public final void loadCurrentVideo() {
        if (getCurrentVideo() != null) {
            if (!TextUtils.isEmpty(getCurrentVideo().getVideoId())) {
                loadVideo(getCurrentVideo().getVideoId());
            }
        }
    }

    /**
     * Does nothing before the first playAt or after closePlayer has cleared videoLoaded.
     */
    public void showAdIfLoaded() {
        if (videoLoaded) {
            if (!screenTurnedOff) {
                adManager.show(getCurrentVideo(), false, false);
            } else {
                showScreenOffAd();
            }
        }
    }

    /**
     * Repeat mode 1 replays the current index and takes priority over shuffle. Shuffle picks any
     * index, possibly the current one. Otherwise it steps forward and leaves the end of the queue
     * to playAt.
     */
    public void skipToNext() {
        if (videoList != null) {
            if (videoList.size() > 0) {
                if (playerPrefs.getRepeatMode() == 1) {
                    playAt(currentIndex);
                } else {
                    if (playerPrefs.isShuffleOn()) {
                        currentIndex = random.nextInt(videoList.size());
                        playAt(currentIndex);
                    } else {
                        playAt(currentIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * Has no repeat-one case: shuffle picks at random, otherwise it steps back and leaves the
     * start of the queue to playAt.
     */
    public void skipToPrevious() {
        if (videoList != null) {
            if (videoList.size() > 0) {
                if (playerPrefs.isShuffleOn()) {
                    currentIndex = random.nextInt(videoList.size());
                    playAt(currentIndex);
                } else {
                    playAt(currentIndex - 1);
                }
            }
        }
    }

    public void scrollQueueTo(final int position) {
        // Posted to the list's queue, so the scroll runs after the current work, including the
        // adapter change that highlightPlayingItem makes just before.
        upNextList.post(new Runnable() {
            @Override
            public void run() {
                upNextList.smoothScrollToPosition(position);
            }
        });
    }

    public final void loadPlayerPage() {
        // loadDataWithBaseURL gives the page a web origin and resolves its relative URLs against
        // that base instead of a data URL.
        webView.loadDataWithBaseURL("https://www.youtube.com", readPlayerHtml(), "text/html", "utf-8", null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {

        }
    }

    /**
     * Seeks only when the finger lifts. Both bars take the same progress in milliseconds, and the
     * spinner shows until the page reports its next state.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        switch (bar.getId()) {
            case R.id.seekbar_player:
            case R.id.seekbar_player2:
                currentTimeText.setText(DurationFormatter.format(bar.getProgress()));
                updateTimeText(bar.getProgress(), bar.getMax());
                seekToMillis(bar.getProgress());
                seekBar.setProgress(bar.getProgress());
                seekBar2.setProgress(bar.getProgress());
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onHomeKey() {
        // The Home key always returns to the small window, clearing the expanded and full-screen
        // preferences before the layout is applied.
        playerPrefs.setPlayerExpanded(false);
        playerPrefs.setPlayerSizeMode(windowedSizeMode);
        isFullScreen = false;
        playerPrefs.setFullScreen(false);
        sendBroadcast(new Intent(INTENT_CHANGE_STATUSBAR_COLOR));
        updatePlayerLayout();
    }

    @Override
    public void onRecentApps() {

    }
}
