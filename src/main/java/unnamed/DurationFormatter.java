package unnamed;

import java.util.Locale;

/** Times as text: "m:ss", or "h:mm:ss" from an hour on. */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    // The player's position or length, in milliseconds: 83000 -> "1:23".
    public static String format(long millis) {
        return formatDuration(millis / 1000);
    }

    // A video's length, in seconds: 3725 -> "1:02:05".
    public static String formatDuration(long seconds) {
        seconds = Math.max(0, seconds);
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
