/*
 * Shows a fixed icon at the bottom centre of the screen in its own overlay window, and switches it
 * between hidden, shown and highlighted as three in-app broadcasts arrive. onCreate builds the
 * view hidden, adds it to the window manager and only then registers the receiver. The receiver
 * drives visibility directly and the highlight through setMarked, which keeps the marked flag and
 * the drawable in step. onDestroy undoes the two registrations in reverse order, so every
 * broadcast the receiver handles finds deleteView attached.
 */
package com.pelvovex.softin.helper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.pelvovex.softin.R;

import unnamed.AppUtils;

/**
 * The delete target of the floating player: an overlay at the bottom of the screen. PlayerService
 * broadcasts while the small player is dragged: SHOW shows it (unmarked), MOVE_TO_FLOATING_BOTTOM
 * marks it (a release there closes the player), HIDDEN hides it.
 */
public class ServiceFloating extends Service {
    /**
     * The filter in onCreate registers exactly these three actions, so a sender must broadcast the
     * same strings for the icon to react.
     */
    private static final String INTENT_SHOW_DELETE_FLOATING = "action.videotube.playings.INTENT_SHOW_DELETE_FLOATING";
    private static final String INTENT_HIDDEN_DELETE_FLOATING = "action.videotube.playings.INTENT_HIDDEN_DELETE_FLOATING";
    private static final String INTENT_MOVE_TO_FLOATING_BOTTOM = "action.videotube.playings.INTENT_MOVE_TO_FLOATING_BOTTOM";

    public WindowManager windowManager;
    public ImageView deleteView;
    /**
     * Mirrors which drawable is showing; setMarked is the path that keeps the two in step.
     */
    public boolean marked = false;

    /**
     * Any SHOW or HIDDEN clears the mark, so each new drag starts unmarked. MOVE changes only the
     * mark, not visibility, and any other action is ignored.
     */
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (INTENT_SHOW_DELETE_FLOATING.equals(action)) {
                deleteView.setVisibility(View.VISIBLE);
                setMarked(false);
            } else if (INTENT_HIDDEN_DELETE_FLOATING.equals(action)) {
                deleteView.setVisibility(View.GONE);
                setMarked(false);
            } else if (INTENT_MOVE_TO_FLOATING_BOTTOM.equals(action)) {
                setMarked(true);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // One pixel size serves as both width and height, so the window is square.
        int size = getResources().getDimensionPixelSize(R.dimen.floating_delete_size);
        // Never takes focus or touches: the drag goes on in the player's own window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, AppUtils.getWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y is measured upward from the bottom edge, lifting the icon by this
        // margin.
        params.y = getResources().getDimensionPixelOffset(R.dimen.floating_delete_margin_bottom);
        deleteView = new ImageView(this);
        deleteView.setImageResource(R.drawable.ic_delete_floating);
        // Starts GONE, so nothing appears until the first SHOW broadcast.
        deleteView.setVisibility(View.GONE);
        // An overlay window needs the draw-over-other-apps permission; without it addView throws
        // and the service fails to start.
        windowManager.addView(deleteView, params);
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_SHOW_DELETE_FLOATING);
        filter.addAction(INTENT_HIDDEN_DELETE_FLOATING);
        filter.addAction(INTENT_MOVE_TO_FLOATING_BOTTOM);
        // RECEIVER_NOT_EXPORTED lets only broadcasts sent from this app reach the receiver.
        ContextCompat.registerReceiver(this, deleteReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
        deleteView.setImageResource(marked ? R.drawable.ic_delete_floating_marked : R.drawable.ic_delete_floating);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver goes first, so no broadcast can arrive for a view that has already been
        // removed.
        unregisterReceiver(deleteReceiver);
        windowManager.removeView(deleteView);
    }
}
