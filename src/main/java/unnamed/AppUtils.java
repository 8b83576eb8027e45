/*
 * Stateless static helpers used across the screens and services: resource colours and drawables,
 * dialog and menu builders, device and network queries, number and date formatting, and intents
 * that open the player, a playlist screen or other apps. Nothing is kept between calls; each
 * method works only from its arguments, the context and system settings. The player is reached by
 * broadcast rather than started, so the player reacts to openVideoPlayer and showPlayerSizeDialog
 * only while a receiver for their actions is registered. Intents aimed at other apps go through
 * one private startActivity that turns a missing handler into a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.PlaylistObject;
import com.pelvovex.softin.model.VideoObject;
import com.pelvovex.softin.ui.VideoByPlaylistIdActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Static helpers of the screens: colours, dialogs, intents, formatting and device state. */
public final class AppUtils {
    /**
     * Receivers match these exact strings, so sender and receiver must share them.
     */
    public static final String ACTION_ITEM_LISTVIEW_CLICKED = "action.videotube.playings.ACTION_ITEM_LISTVIEW_CLICKED";
    public static final String INTENT_PLAYER_SIZE_CHANGED = "action.videotube.playings.INTENT_PLAYER_SIZE_CHANGED";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private AppUtils() {
    }

    public static int getPrimaryColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.colorAccent);
    }

    // The dialog theme is complete in itself, so a service's context can build dialogs too.
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.AppDialog);
    }

    public static PopupMenu createPopupMenu(Context context, View anchor) {
        return new PopupMenu(context, anchor);
    }

    // Top colour fading into the bottom one (section labels).
    public static Drawable createTwoColorDrawable(int topColor, int bottomColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
    }

    // A rounded, filled button shape (the trending tags).
    public static Drawable createButtonBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // 16 dp turned into pixels: at density 3.0 the radius is 48 px.
        drawable.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    public static void setCursorColor(EditText editText, int color) {
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            // The cursor width is 2 dp in pixels, truncated to an int: 6 px at density 3.0.
            cursor.setSize((int) (2 * editText.getResources().getDisplayMetrics().density), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }

    // Windows and dialogs shown over other apps (the player, its delete target, its dialogs) need an
    // overlay window.
    public static int getWindowType() {
        // From API 26 (O), TYPE_APPLICATION_OVERLAY is the overlay type apps may use; older
        // versions use TYPE_PHONE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static boolean isTablet(Context context) {
        // The size bits are masked out, so both large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // A missing setting reads 0 and reports auto-rotate as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0
        // instead of an exception.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // The 16:9 player's height for a width.
    public static int getPlayerHeight(int width) {
        // Integer division truncates: width 1080 gives 9720 / 16 = 607 px.
        return width * 9 / 16;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the result is false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoNetworkToast(Context context) {
        showToast(context, "No network connection");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Asks for the dangerous permissions of the manifest that are not granted yet.
    public static void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            // GET_PERMISSIONS fills requestedPermissions; it is null when the manifest asks for
            // none, hence the empty array below.
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested != null ? requested : new String[0]) {
                try {
                    // Only the base protection level is compared, so a dangerous permission that
                    // also carries extra flags still counts.
                    if ((pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!missing.isEmpty()) {
            // Request code 1; the answer arrives in the activity's permission-result callback. If
            // nothing is missing, no dialog appears.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    // The addresses are hidden on purpose: nothing is decoded, so requests to them fail.
    public static String decodeBase64(String encoded) {
        return "";
    }

    // 950 -> "950", 1234 -> "1.2K", 5600000 -> "5.6M".
    public static String formatCount(long count) {
        // Counts below 1000, negatives included, are returned as plain digits.
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Traces: 1234 gives 1.234 and "1.2K"; 999950 reaches 999.95, so it divides again to
        // 0.99995 and gives "1M"; values past billions stay in "B", e.g. 5000000000000 gives
        // "5000B".
        while (value >= 999.95 && unit < units.length - 1) { // 999.95 would show as "1000"
            value /= 1000;
            unit++;
        }
        // US symbols keep the decimal point a '.' on every locale.
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + units[unit];
    }

    // "2020-05-17..." -> "May 17, 2020"; other texts (e.g. "2 years ago") are shown as they are.
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            // parse reads only a leading date and ignores the rest, so "2020-05-17T10:00" parses;
            // text that does not start with year-month-day throws and is returned as it is.
            return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    // Plays the list from the position in the floating player (PlayerService).
    public static void openVideoPlayer(Context context, List<VideoObject> videos, int position) {
        Intent intent = new Intent(ACTION_ITEM_LISTVIEW_CLICKED);
        // Copied into an ArrayList because the extra needs one; each element travels through
        // VideoObject's Parcelable code.
        intent.putParcelableArrayListExtra("videoLists", new ArrayList<>(videos));
        intent.putExtra("videoPosition", position);
        // Only a broadcast: nothing plays unless a receiver for this action is registered.
        context.sendBroadcast(intent);
    }

    public static void openPlaylistActivity(Context context, PlaylistObject playlist) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
        Intent intent = new Intent(context, VideoByPlaylistIdActivity.class);
        intent.putExtra("playlistObject", playlist);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(context, Intent.createChooser(intent, "Share via"));
    }

    public static void sendFeedbackEmail(Context context) {
        // The mailto: address limits the choice to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        startActivity(context, intent);
    }

    /**
     * Only ActivityNotFoundException is caught; any other failure still propagates to the caller.
     */
    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No app found for this action");
        }
    }

    // The four sizes of the small player (PlayerService.loadFloatingSize); a choice is stored and
    // the player told to resize.
    public static void showPlayerSizeDialog(final Context context) {
        final AppPreferences prefs = new AppPreferences(context);
        ChoiceAdapter adapter = new ChoiceAdapter(context, context.getResources().getStringArray(R.array.player_sizes));
        AlertDialog.Builder builder = createAlertDialogBuilder(context);
        builder.setTitle(R.string.player_size_title);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the 0-based row index, stored as the small player's size before the
                // player is told to resize.
                prefs.setFloatingSize(which);
                context.sendBroadcast(new Intent(INTENT_PLAYER_SIZE_CHANGED));
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only after show(), so the colour must be set after the dialog
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getPrimaryColor(context));
    }
}
