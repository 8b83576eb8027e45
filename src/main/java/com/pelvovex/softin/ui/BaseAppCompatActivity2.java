/*
 * Runs a broadcast-driven controller for window flags and screen orientation. onCreate sets the
 * activity reference, colours the status bar, and registers a HardwareReceiver plus a
 * MyBroadcastReceiver whose intents arrive in onReceived. onReceived flips the isFullScreen and
 * isLocked flags and calls the full-screen and orientation helpers, or stops the player service
 * and finishes. The broadcast receiver exists from onCreate or onResume until the next onPause,
 * while the hardware receiver stays until onDestroy. Concrete subclasses must implement the
 * HardwareReceiver.HomeKeyListener callbacks, because none are defined here.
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
import unnamed.AppUtils;

/**
 * Same behaviour as BaseAppCompatActivity, but abstract and without a preferences field. The
 * home-key callbacks are left to subclasses.
 */
@SuppressLint("LongLogTag")
public abstract class BaseAppCompatActivity2 extends AppCompatActivity implements HardwareReceiver.HomeKeyListener, MyBroadcastReceiver.ReceiveListener {
    /**
     * Assigned in onCreate and used as the Toast context in changeOrientation, so that path must
     * not run before onCreate.
     */
    public Activity activity;
    public HardwareReceiver hardwareReceiver;
    /**
     * Null means not registered; the register and unregister helpers test it, which makes a
     * repeated call of either one a no-op.
     */
    public MyBroadcastReceiver broadcastReceiver;
    /**
     * Written only from the isScreen extra of INTENT_IS_SCREEN.
     */
    public boolean isFullScreen = false;
    /**
     * Tracks whether lockScreen has fixed the orientation; only unlockScreen clears it.
     */
    public boolean isLocked = false;

    /**
     * Sends each action listed in registerBroadcastReceiver to its handler; any other action
     * matches no branch.
     */
    @Override
    public void onReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.videotube.playings.INTENT_CHANGE_STATUSBAR_COLOR".equals(action)) {
            // nothing to do for this action
        }else if ("action.videotube.playings.INTENT_IS_SCREEN".equals(action)) {
            // An absent extra means false, and updateFullScreen then clears the full-screen flag.
            isFullScreen = intent.getBooleanExtra("isScreen", false);
            updateFullScreen();
        }else if ("action.videotube.playings.INTENT_CHANGE_SCREEN".equals(action)) {
            boolean change = intent.getBooleanExtra("change", false);
            if(change){
                // The reply from delayScreenChange carries change=false, so it lands here without
                // starting a new two-second delay.
                delayScreenChange(2000);
            }
        }else if ("action.videotube.playings.INTENT_LOCK_SCREEN".equals(action)) {
            // Each INTENT_LOCK_SCREEN flips between locked and unlocked.
            if(!isLocked)
                lockScreen();
            else
                unlockScreen();
        }else if ("action.videotube.playings.ACTION_NOTIFICATION_CLOSE".equals(action)) {
            // A failing stopService is only logged, so finish still runs.
            try {
                stopService(new Intent(getApplicationContext(), PlayerService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }else if ("action.videotube.playings.INTENT_SLEEP_TIMER_CLOSE_APP".equals(action)) {

            // Same close sequence as the notification action above.
            try {
                stopService(new Intent(getApplicationContext(), PlayerService.class));
            } catch (Exception e) {
                e.printStackTrace();

            }
            finish();
        }else if ("action.videotube.playings.INTENT_BACK_ROTATE_SCREEN".equals(action)) {
            // Unlocks only when AppUtils.isAutoRotateEnabled returns true; when it is false, the
            // requested orientation remains.
            if(AppUtils.isAutoRotateEnabled(context)){
                unlockScreen();
            }
        }else if ("action.videotube.playings.INTENT_CHANGE_FULL_SCREEN".equals(action)) {
            changeOrientation(intent.getBooleanExtra("full", false));
        }
        else if ("action.videotube.playings.ACTION_FORCE".equals(action)) {
            // System.exit(0) follows finish and terminates the process.
            finish();
            System.exit(0);
        }
    }

    /**
     * Full screen needs both isFullScreen and a landscape configuration; for example, isFullScreen
     * false in landscape still clears FLAG_FULLSCREEN.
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
     * Registers at most once while the field is non-null; onDestroy sets it back to null.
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
        // An already locked screen is left as it is.
        if (!isLocked) {
            int currentOrientation = getResources().getConfiguration().orientation;
            // Example: ROTATION_0 in portrait requests SCREEN_ORIENTATION_PORTRAIT, while
            // ROTATION_180 in portrait requests SCREEN_ORIENTATION_REVERSE_PORTRAIT.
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
            // Marked locked even if neither orientation branch matched.
            isLocked = true;
        }
    }

    public final void unlockScreen() {
        // UNSPECIFIED lets the system choose the orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        isLocked = false;
    }

    /**
     * Reached from onCreate and again from onResume; because of the null guard only the first of
     * those registers, and after onPause the next onResume registers a new receiver.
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
     * While locked it only shows a Toast; otherwise it requests the orientation opposite to the
     * current configuration, for example portrait becomes SCREEN_ORIENTATION_LANDSCAPE.
     */
    public final void changeOrientation(boolean full_screen){
        if(!isLocked){
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            Toast.makeText(activity, "In lock screen mode", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS must be off for
     * setStatusBarColor to show R.color.colorPrimaryDark.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void applyStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(BaseAppCompatActivity2.this, R.color.colorPrimaryDark));
    }

    /**
     * Waits delay milliseconds in doWork, then in onWorkFinished broadcasts INTENT_CHANGE_SCREEN
     * with change=false, which this class's own receiver picks up and ignores.
     */
    public final void delayScreenChange(final int delay){
        new ActivityWorkerThread(BaseAppCompatActivity2.this){
            @Override
            public void doWork() {
                try{
                    Thread.sleep(delay);
                }catch (Exception ex){
                    // The exception is logged and swallowed, so doWork returns normally after an
                    // interrupted sleep.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                Intent i = new Intent("action.videotube.playings.INTENT_CHANGE_SCREEN");
                i.putExtra("change", false);
                BaseAppCompatActivity2.this.sendBroadcast(i);
            }
        }.start();
    }

    /**
     * Keeps FLAG_FULLSCREEN in step with the orientation each time a configuration change is
     * delivered here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreen();
    }

    /**
     * activity must be assigned before registerBroadcastReceiver, since a received
     * INTENT_CHANGE_FULL_SCREEN can reach changeOrientation and its Toast.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = BaseAppCompatActivity2.this;
        applyStatusBarColor();
        initHardwareReceiver();
        registerBroadcastReceiver();
    }

    /**
     * Unregisters the broadcast receiver before the hardware one; both steps skip a field that is
     * already null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
    }

    /**
     * No broadcast handling takes place while the activity is paused; onResume restores it.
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
     * Nulling the field after unregistering lets registerBroadcastReceiver build a new receiver
     * next time.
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
