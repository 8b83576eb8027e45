/*
 * Drives a base activity from app-wide broadcasts: it changes window flags, locks or releases the
 * screen orientation, and closes the screen or the whole process. onCreate stores the activity
 * reference, creates the preferences helper and colours the status bar. It then registers a
 * HardwareReceiver, whose home-key callback finishes the activity, and a MyBroadcastReceiver,
 * which routes each matching intent into onReceived. The broadcast receiver is dropped in onPause
 * and rebuilt in onResume, while the hardware receiver lasts until onDestroy. onReceived writes
 * the shared isFullScreen and isLocked flags, and the window and orientation helpers read them.
 */
package com.pelvovex.softin.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelvovex.softin.R;
import com.pelvovex.softin.helper.PlayerService;
import com.pelvovex.softin.utils.HardwareReceiver;

import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.AppUtils;

@SuppressLint("LongLogTag")
public class BaseAppCompatActivity extends AppCompatActivity implements HardwareReceiver.HomeKeyListener, MyBroadcastReceiver.ReceiveListener {
    /**
     * Set to this in onCreate; changeOrientation uses it as the Toast context, so it is null until
     * onCreate has run.
     */
    public Activity activity;
    public HardwareReceiver hardwareReceiver;
    /**
     * Null whenever the receiver is not registered; the register and unregister helpers use that
     * null as their marker, so a second call of either in a row does nothing.
     */
    public MyBroadcastReceiver broadcastReceiver;
    /**
     * Created in onCreate; subclasses such as FavoriteActivity read the player size mode from it.
     */
    public AppPreferences dataHelper;
    /**
     * Written only from the INTENT_IS_SCREEN extra; updateFullScreen hides the status bar only
     * when this is true and the configuration is landscape.
     */
    public boolean isFullScreen = false;
    /**
     * True after lockScreen has pinned the orientation, false after unlockScreen;
     * changeOrientation refuses to rotate while it is true, and INTENT_LOCK_SCREEN uses it to
     * toggle between the two.
     */
    public boolean isLocked = false;


    /**
     * Recent-apps presses reported by HardwareReceiver are ignored here.
     */
    @Override
    public void onRecentApps() {

    }

    /**
     * A home-key press reported by HardwareReceiver closes this activity instead of leaving it in
     * the background.
     */
    @Override
    public void onHomeKey() {
        finish();
    }

    /**
     * Each action string tested here matches one entry added in registerBroadcastReceiver; an
     * intent with any other action falls through every branch and does nothing.
     */
    @Override
    public void onReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.videotube.playings.INTENT_CHANGE_STATUSBAR_COLOR".equals(action)) {
            // nothing to do for this action
        }else if ("action.videotube.playings.INTENT_IS_SCREEN".equals(action)) {
            // A missing extra reads as false, which turns full screen off.
            isFullScreen = intent.getBooleanExtra("isScreen", false);
            updateFullScreen();
        }else if ("action.videotube.playings.INTENT_CHANGE_SCREEN".equals(action)) {
            boolean change = intent.getBooleanExtra("change", false);
            if(change){
                // Only change=true starts the delay; the follow-up broadcast from
                // delayScreenChange carries change=false, so when it comes back through this
                // branch it stops here instead of starting another delay.
                delayScreenChange(2000);
            }
        }else if ("action.videotube.playings.INTENT_LOCK_SCREEN".equals(action)) {
            // Toggles: a first INTENT_LOCK_SCREEN pins the current orientation, the next one
            // releases it.
            if(!isLocked)
                lockScreen();
            else
                unlockScreen();
        }else if ("action.videotube.playings.ACTION_NOTIFICATION_CLOSE".equals(action)) {
            // The service stop is wrapped so that a failure there is only logged and the finish
            // below still runs.
            try {
                stopService(new Intent(getApplicationContext(), PlayerService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }else if ("action.videotube.playings.INTENT_SLEEP_TIMER_CLOSE_APP".equals(action)) {
            // Same shutdown as the notification close action: the service stop is attempted, then
            // the activity finishes whether or not it threw.
            try {
                stopService(new Intent(getApplicationContext(), PlayerService.class));
            } catch (Exception e) {
                e.printStackTrace();

            }
            finish();
        }else if ("action.videotube.playings.INTENT_BACK_ROTATE_SCREEN".equals(action)) {
            // The lock is released only when AppUtils.isAutoRotateEnabled returns true for the
            // receiving context; otherwise the pinned orientation stays.
            if(AppUtils.isAutoRotateEnabled(context)){
                unlockScreen();
            }
        }else if ("action.videotube.playings.INTENT_CHANGE_FULL_SCREEN".equals(action)) {
            // The extra defaults to false when absent.
            changeOrientation(intent.getBooleanExtra("full", false));
        }
        else if ("action.videotube.playings.ACTION_FORCE".equals(action)) {
            // finish alone would leave the process running; System.exit(0) then ends the whole
            // process, taking any other activities in it down too.
            finish();
            System.exit(0);
        }
    }

    /**
     * Example: with isFullScreen true in portrait, FLAG_FULLSCREEN is cleared and the status bar
     * shows; after rotating to landscape, the same call sets the flag. A false isFullScreen clears
     * the flag in either orientation.
     */
    public final void updateFullScreen() {
        if (isFullScreen) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The null check keeps a second call from creating and registering another receiver; onDestroy
     * unregisters it and resets the field to null.
     */
    public final void initHardwareReceiver() {
        // register HardwareReceiver
        if (hardwareReceiver == null) {
            hardwareReceiver = new HardwareReceiver(this);
            hardwareReceiver.setListener(this);
            hardwareReceiver.register();
        }
    }

    // lock to the current orientation, using the reverse variants for rotated displays
    public final void lockScreen(){
        // Does nothing when already locked, so repeated calls keep the first pinned orientation.
        if (!isLocked) {
            int currentOrientation = getResources().getConfiguration().orientation;
            // The display rotation picks between the normal and reverse variants, and the
            // configuration picks portrait or landscape; for example, ROTATION_270 with a
            // landscape configuration requests SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
            int rotation = getWindowManager().getDefaultDisplay().getOrientation();
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90: {
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                }
                case Surface.ROTATION_180:
                case Surface.ROTATION_270: {
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    break;
                }
            }
            // Set even when the configuration was neither portrait nor landscape and nothing was
            // requested, so unlockScreen is still needed to clear it.
            isLocked = true;
        }
    }

    public final void unlockScreen() {
        // SCREEN_ORIENTATION_UNSPECIFIED hands the orientation choice back to the system.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        isLocked = false;
    }

    /**
     * Called from both onCreate and onResume; the filter is built every time but used only when no
     * receiver exists, so the first onResume after onCreate registers nothing new.
     */
    public final void registerBroadcastReceiver() {
        // register MyBroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.playings.INTENT_CHANGE_STATUSBAR_COLOR");
        filter.addAction("action.videotube.playings.INTENT_IS_SCREEN");
        filter.addAction("action.videotube.playings.INTENT_CHANGE_SCREEN");
        filter.addAction("action.videotube.playings.INTENT_LOCK_SCREEN");
        filter.addAction("action.videotube.playings.ACTION_NOTIFICATION_CLOSE");
        filter.addAction("action.videotube.playings.INTENT_BACK_ROTATE_SCREEN");
        filter.addAction("action.videotube.playings.INTENT_CHANGE_FULL_SCREEN");
        filter.addAction("action.videotube.playings.ACTION_FORCE");
        filter.addAction("action.videotube.playings.INTENT_SLEEP_TIMER_CLOSE_APP");
        if (broadcastReceiver == null) {
            broadcastReceiver = new MyBroadcastReceiver(this);
            broadcastReceiver.setListener(this);
            broadcastReceiver.register(filter);
        }
    }

    /**
     * The flip reads the current configuration: portrait requests landscape and landscape requests
     * portrait, and either request keeps that orientation until something requests UNSPECIFIED.
     */
    public final void changeOrientation(boolean full_screen){
        if(!isLocked){
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Pinned to portrait, as the branch above is pinned to landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            // Depends on the activity field assigned in onCreate.
            Toast.makeText(activity, "In lock screen mode", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
     * FLAG_TRANSLUCENT_STATUS cleared, so both flag changes come before the colour from
     * R.color.colorPrimaryDark is applied.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void applyStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(BaseAppCompatActivity.this, R.color.colorPrimaryDark));
    }

    /**
     * doWork sleeps for delay milliseconds and onWorkFinished broadcasts INTENT_CHANGE_SCREEN with
     * change=false, which this class's own receiver is registered for and ignores; with the 2000
     * passed from onReceived that is a two-second pause.
     */
    public final void delayScreenChange(final int delay){
        new ActivityWorkerThread(BaseAppCompatActivity.this){
            @Override
            public void doWork() {
                try{
                    Thread.sleep(delay);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                Intent i = new Intent("action.videotube.playings.INTENT_CHANGE_SCREEN");
                i.putExtra("change", false);
                BaseAppCompatActivity.this.sendBroadcast(i);
            }
        }.start();
    }

    /**
     * Re-applies the full-screen rule whenever a configuration change reaches this callback, so
     * rotating between portrait and landscape adds or removes FLAG_FULLSCREEN.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreen();
    }

    /**
     * activity is assigned before the broadcast receiver is registered, because a received
     * INTENT_CHANGE_FULL_SCREEN can reach changeOrientation, which uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = BaseAppCompatActivity.this;
        dataHelper = new AppPreferences(this);
        applyStatusBarColor();
        initHardwareReceiver();
        registerBroadcastReceiver();
        dataHelper.setAppRunning(true);
    }


    /**
     * The hardware receiver is released here rather than in onPause, so home-key handling lasts
     * for the whole life of the activity; the broadcast receiver is normally already gone after
     * onPause, and then the null check makes its unregister call do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
        unregisterBroadcastReceiver();
    }

    /**
     * As a result, broadcasts are handled only while the activity is in the foreground; intents
     * sent while it is paused are missed, not queued.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceiver();
    }

    /**
     * Resetting the field to null is what lets the next registerBroadcastReceiver create a fresh
     * receiver.
     */
    public final void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }
    }



    @Override
    public void onStop() {
        super.onStop();
    }
}
