/*
 * Wraps one private SharedPreferences file in typed getters and setters, each bound to a fixed
 * key, with a default for keys never written. Setters save with apply(), which updates the
 * in-memory values at once and writes to disk in the background, so a getter called right after a
 * setter sees the new value. Every instance opens the same named file, so objects made in
 * different screens and services share one set of values. getConfig is the only reader that falls
 * back to a bundled asset when the stored value is missing or unreadable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** The app's preferences: remote settings, player state, ad settings and id counters. */
public class AppPreferences {
    private final Context context;
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        // All keys live in this one file; changing its name would lose every stored value.
        this.prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Unset keys read as the given default here, false for booleans and "" for strings.
     */
    private int getInt(String key, int defaultValue) { return prefs.getInt(key, defaultValue); }
    private void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    private boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
    private void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    private String getString(String key) { return prefs.getString(key, ""); }
    private void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    // The site access settings: the stored "config" JSON, else the default shipped in the assets.
    public JSONObject getConfig() {
        try {
            // A missing key or text that is not valid JSON throws here; the catch below falls
            // through to the asset.
            return new JSONObject(prefs.getString("config", null));
        } catch (Exception ignored) {
        }
        try {
            InputStream in = context.getAssets().open("config.json");
            try {
                // The "\A" delimiter matches only the start of input, so next() returns the whole
                // file as one token; an empty file throws and ends in the empty object below.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                // Runs even when parsing throws, so the asset stream is always closed.
                in.close();
            }
        } catch (Exception e) {
            // Any failure yields an empty object, never null, so callers can read optional keys
            // without a null check.
            return new JSONObject();
        }
    }

    // Remote settings stored by the splash screen.
    public int getAutoStart() { return getInt("autoStart", 0); }
    public void setIsHD(int isHD) { putInt("isHD", isHD); }
    // 1: the online parser, 2: the app parses the site's pages itself.
    public int getSearchMode() { return getInt("searchMode", 2); }
    public void setSearchMode(int searchMode) { putInt("searchMode", searchMode); }
    public String getDeveloperId() { return getString("developerId"); }
    public void setDeveloperId(String developerId) { putString("developerId", developerId); }
    public void setTag1(String value) { putString("tag1", value); }
    public void setTag2(String value) { putString("tag2", value); }
    public void setTag3(int value) { putInt("tag3", value); }
    public void setTag4(int value) { putInt("tag4", value); }
    public void setTag5(String value) { putString("tag5", value); }
    public void setTag6(String value) { putString("tag6", value); }
    public void setTag7(int value) { putInt("tag7", value); }
    public void setTag8(int value) { putInt("tag8", value); }
    public void setTag9(int value) { putInt("tag9", value); }
    public void setTag10(int value) { putInt("tag10", value); }

    // Launch state: 0 until the main screen showed its first ad of this launch.
    public int getLaunchState() { return getInt("launchState", 0); }
    public void setLaunchState(int launchState) { putInt("launchState", launchState); }
    // Run count: 0 until the Search page showed its first ad of this launch.
    public int getRunCount() { return getInt("runCount", 0); }
    public void setRunCount(int runCount) { putInt("runCount", runCount); }

    // Ads.
    public boolean isPremium() { return getBoolean("premium"); }
    public int getAdsType() { return getInt("adsType", 0); }
    public int getPrimaryAdsType() { return getInt("primaryAdsType", 0); }
    /**
     * The type AdManager.show switches on: 0 when unset, and any value outside 0-2 loads nothing.
     */
    public int getSecondaryAdsType() { return getInt("secondaryAdsType", 0); }
    public int getBannerType() { return getInt("bannerType", 0); }
    public String getFbInterstitialId() { return getString("fbInterstitialId"); }
    public String getFacebookPlacementId() { return getString("facebookPlacementId"); }
    public String getFbBannerId() { return getString("fbBannerId"); }
    public int getHomePressCount() { return getInt("homePressCount", 0); }

    // App and player state.
    public boolean isAppVisible() { return getBoolean("appVisible"); }
    /**
     * Writes the same "appVisible" key that isAppVisible reads.
     */
    public void setAppRunning(boolean running) { putBoolean("appVisible", running); }
    // A positive size mode means the player is expanded.
    public int getPlayerSizeMode() { return getInt("playerSizeMode", 0); }
    public void setPlayerSizeMode(int mode) { putInt("playerSizeMode", mode); }
    // The small player's size (0-3), chosen in the player-size dialog.
    public int getFloatingSize() { return getInt("floatingSize", 0); }
    public void setFloatingSize(int size) { putInt("floatingSize", size); }
    public void setPlayerActive(boolean active) { putBoolean("playerActive", active); }
    public void setPlayerExpanded(boolean expanded) { putBoolean("playerExpanded", expanded); }
    public void setFullScreen(boolean fullScreen) { putBoolean("fullScreen", fullScreen); }
    public void setCurrentVideoId(String videoId) { putString("currentVideoId", videoId); }
    public boolean isHdQuality() { return getBoolean("hdQuality"); }
    public void setHdQuality(boolean hd) { putBoolean("hdQuality", hd); }
    public boolean isShuffleOn() { return getBoolean("shuffle"); }
    public void setShuffleOn(boolean shuffle) { putBoolean("shuffle", shuffle); }
    // 0: off, 1: repeat the current video, 2: repeat the queue.
    public int getRepeatMode() { return getInt("repeatMode", 0); }
    public void setRepeatMode(int repeatMode) { putInt("repeatMode", repeatMode); }
    public int getDateDisplayMode() { return getInt("dateDisplayMode", 0); }
    public int getBackgroundPlayMode() { return getInt("backgroundPlayMode", 0); }
    public boolean isOopsDialogDisabled() { return getBoolean("oopsDialogDisabled"); }
    public void setOopsDialogDisabled(boolean disabled) { putBoolean("oopsDialogDisabled", disabled); }
    // Sleep timer: its flag, its duration and the time left, in milliseconds.
    public boolean isSleepTimerOn() { return getBoolean("sleepTimerOn"); }
    public void setSleepTimerOn(boolean on) { putBoolean("sleepTimerOn", on); }
    public int getSleepTimerDuration() { return getInt("sleepTimerDuration", 0); }
    /**
     * Stored as an int of milliseconds, which caps it at about 24.8 days (2147483647 ms).
     */
    public void setSleepTimerRemaining(int remainingMs) { putInt("sleepTimerRemaining", remainingMs); }

    // Id counters, each starting at 1.
    public int getSearchId() { return getInt("searchId", 1); }
    public void setSearchId(int id) { putInt("searchId", id); }
    public int getHistoryCounter() { return getInt("historyCounter", 1); }
    public void setHistoryCounter(int counter) { putInt("historyCounter", counter); }
    public int getNextPlaylistId() { return getInt("nextPlaylistId", 1); }
    public void setNextPlaylistId(int id) { putInt("nextPlaylistId", id); }
    public int getNextFavoriteId() { return getInt("nextFavoriteId", 1); }
    public void setNextFavoriteId(int id) { putInt("nextFavoriteId", id); }
}
