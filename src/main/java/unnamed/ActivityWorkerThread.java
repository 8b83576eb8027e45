/*
 * Runs doWork on a background thread, then posts onWorkFinished to the UI thread of the given
 * Activity unless cancel was called first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class ActivityWorkerThread extends Thread {
    public Context activity;
    public boolean cancelled = false;

    public ActivityWorkerThread(Activity activity) {
        this.activity = activity;
        this.cancelled = false;
    }

    public void cancel() {
        this.cancelled = true;
        this.interrupt();
    }

    public abstract void doWork();

    public void onWorkFinished() {
    }


    @Override
    public void run() {
        super.run();
        if (!cancelled) {
            doWork();
        }
        // Checked again after doWork so a cancel during the work suppresses the callback; activity
        // must hold an Activity, since it is cast here.
        if (!cancelled && activity != null) {
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onWorkFinished();
                }
            });
        }
    }
}
