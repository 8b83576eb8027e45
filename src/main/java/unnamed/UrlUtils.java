/*
 * Static helpers that turn text into numbers and build request URLs by appending input to base
 * strings read from AppPreferences config, returning an empty string when a config key is missing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class UrlUtils {
    // Parses "h:mm:ss"-style text into seconds, the last part being the lowest unit
    public static int parseDurationSeconds(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int seconds = 0;
        // Splits on colon, comma or whitespace and weights each part by 60 to the power of its
        // place from the right, so "1:02:03" gives 3 + 2*60 + 1*3600 = 3723. An empty part, as in
        // "1, 2", or non-digit text throws NumberFormatException.
        String[] parts = text.split("[:,\\s]");
        for (int index = parts.length - 1; index >= 0; index--) {
            double value = Integer.parseInt(parts[index]);
            double pow = Math.pow(60.0, parts.length - 1 - index);
            seconds = (int) (seconds + value * pow);
        }
        return seconds;
    }

    public static long parseDigitsAsLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        // Keeps only digits and joins them, so "v1.2-3" gives 123 and a minus sign is dropped;
        // digits past the long range make Long.parseLong throw.
        String digits = text.replaceAll("\\D+", "");
        if (!TextUtils.isEmpty(digits)) {
            return Long.parseLong(digits);
        }
        return 0L;
    }

    public static String urlEncode(String text) {
        String encoded = "";
        try {
            // Form encoding: a space becomes +.
            encoded = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    public static String playlistUrl(AppPreferences appPreferences, String playlistId) {
        String playlisyUrl = "";
        try {
            // The id is appended as given, without encoding.
            playlisyUrl = appPreferences.getConfig().getString("youtubeUrlPlaylistList")
                    + playlistId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playlisyUrl;
    }

    public static String searchPlaylistUrl(AppPreferences appPreferences, String query) {
        String searchPlaylistUrl = "";
        try {
            // If either config key is missing, the whole string stays empty; the query "a b" is
            // inserted as a+b.
            searchPlaylistUrl = appPreferences.getConfig().getString("youtubeUrlSearchQuery")
                    + urlEncode(query) + appPreferences.getConfig().getString("sortPlaylist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchPlaylistUrl;
    }

    public static String searchVideoUrl(AppPreferences appPreferences, String query) {
        String searchVideoUrl = "";
        try {
            searchVideoUrl = appPreferences.getConfig().getString("youtubeUrlSearchQuery")
                    + urlEncode(query) + appPreferences.getConfig().getString("sortVideo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchVideoUrl;
    }
}
