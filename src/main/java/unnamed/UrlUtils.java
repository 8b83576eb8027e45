package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class UrlUtils {
    // Parses "h:mm:ss"-style text into seconds, the last part being the lowest unit
    public static int parseDurationSeconds(String text) {
        // Null or empty input gives 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int i = 0;
        // Commas and whitespace also split the text. Two separators in a row leave an empty part,
        // and parseInt then throws NumberFormatException.
        String[] parts = text.split("[:,\\s]");
        for (int index = parts.length - 1; index >= 0; index--) {
            double d = i;
            double value = Integer.parseInt(parts[index]);
            // Part k from the right is weighted 60^k. For example, "1:02:03" gives 3 + 2*60 +
            // 1*3600 = 3723.
            double pow = Math.pow(60.0, parts.length - 1 - index);
            i = (int) (d + value * pow);
        }
        return i;
    }

    public static long parseDigitsAsLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        // Keeps digits only. "1,234 views" gives 1234 and "-5" gives 5, and more digits than a
        // long holds throw NumberFormatException.
        String strReplaceAll = text.replaceAll("\\D+", "");
        if (!TextUtils.isEmpty(strReplaceAll)) {
            return Long.parseLong(strReplaceAll);
        }
        return 0L;
    }

    public static String urlEncode(String playlistId) {
        String string = "";
        try {
            // Form encoding turns spaces into "+".
            string = URLEncoder.encode(playlistId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return string;
    }

    public static String playlistUrl(AppPreferences appPreferences, String playlistId) {
        String playlisyUrl = "";
        try {
            // The id is appended without encoding, unlike in the search URLs.
            playlisyUrl = appPreferences.getConfig().getString("youtubeUrlPlaylistList")
                    + playlistId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playlisyUrl;
    }

    public static String searchPlaylistUrl(AppPreferences appPreferences, String playlistId) {
        String searchPlaylistUrl = "";
        try {
            searchPlaylistUrl = appPreferences.getConfig().getString("youtubeUrlSearchQuery")
                    + urlEncode(playlistId) + appPreferences.getConfig().getString("sortPlaylist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchPlaylistUrl;
    }

    public static String searchVideoUrl(AppPreferences appPreferences, String videoId) {
        String searchVideoUrl = "";
        try {
            searchVideoUrl = appPreferences.getConfig().getString("youtubeUrlSearchQuery")
                    + urlEncode(videoId) + appPreferences.getConfig().getString("sortVideo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchVideoUrl;
    }
}
