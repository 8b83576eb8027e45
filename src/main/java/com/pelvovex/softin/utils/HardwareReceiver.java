/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and turns its "reason" extra into home-key or
 * recent-apps callbacks on a HomeKeyListener. A caller constructs it with a context, sets a
 * listener, then calls register, and later calls unregister on that same stored context.
 */
package com.pelvovex.softin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HardwareReceiver extends BroadcastReceiver {

    public IntentFilter filter;
    public Context context;
    public HomeKeyListener listener;

    public HardwareReceiver(Context context) {
        this.context = context;
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void register() {
        // Registration uses the constructor's context, so unregister has to go through the same
        // context.
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no listener the broadcast is dropped before it is logged.
        if (listener == null) return;
        Log.e("HardwareReceiver", "onReceive----> : " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // A close-dialogs broadcast may have no reason extra; it is ignored.
            if (reason == null)
            {
                return;
            }
            // Only "homekey" and "recentapps" reach the listener; other reasons are ignored.
            if (reason.equals("homekey"))	{
                listener.onHomeKey();
            }
            else if (reason.equals("recentapps")) {
                listener.onRecentApps();
            }
        }
    }

    public interface HomeKeyListener {
        void onHomeKey();
        void onRecentApps();
    }
}
