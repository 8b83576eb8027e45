package unnamed;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mode-2 step between fetching a page and parsing it: the page carries its data as a JavaScript
 * string written with \xNN escapes, which this turns back into characters so the parser's regex
 * can read the JSON (up to the closing "';").
 */
public class PlaylistIdFetcher {
    private static final Pattern ESCAPE = Pattern.compile("\\\\x([0-9a-fA-F]{2})");
    private final Activity activity;

    public PlaylistIdFetcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Decodes the page and hands the text to the callback on the UI thread (at once when called
     * there, as the callers' handlers do). A null page gives "".
     */
    public void fetchPlaylistIds(String page, final YoutubeSearchParser.ResultCallback callback) {
        Matcher matcher = ESCAPE.matcher(page == null ? "" : page);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(buffer);
        final String text = buffer.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(text);
            }
        });
    }
}
