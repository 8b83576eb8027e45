/*
 * Wraps a BroadcastReceiver around the context it was built with. register adds it with
 * RECEIVER_NOT_EXPORTED, so other apps cannot send to it, and every broadcast it gets goes to the
 * listener set with setListener.
 */
package com.pelvovex.softin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class MyBroadcastReceiver extends BroadcastReceiver {
    public Context context;
    public ReceiveListener listener;

    public interface ReceiveListener {
        void onReceived(Context context, Intent intent);
    }

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }

    public void register(IntentFilter intentFilter) {
        ContextCompat.registerReceiver(this.context, this, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void setListener(ReceiveListener receiveListener) {
        this.listener = receiveListener;
    }

    public void unregister() {
        // Must come after register on the same context; unregistering a receiver that is not
        // registered throws.
        this.context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiveListener receiveListener = this.listener;
        // With no listener set, broadcasts are dropped.
        if (receiveListener != null) {
            receiveListener.onReceived(context, intent);
        }
    }
}
