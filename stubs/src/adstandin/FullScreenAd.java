// Part of the ad SDK stand-ins (stubs/src/com/facebook/ads, com/google/android/gms/ads,
// com/startapp/...) for this app's host here: the full-screen window that each stand-in's
// interstitial opens when a test made it deliver an ad.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

public final class FullScreenAd {
    private FullScreenAd() {
    }

    /** Shows text full screen (over other apps when context is no Activity); dismissing it calls onDismiss. */
    public static void show(Context context, String text, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText(text);
        dialog.setContentView(view);
        if (!(context instanceof Activity)) dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
