/*
 * Keeps playlist_videos rows, each pairing a playlist id with a video id. Lookups and removals
 * match on both columns, while deleteByPlaylistId clears every entry of one playlist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** The entries of the user's playlists: which video is in which playlist. */
public class PlaylistVideoDao {
    private final SQLiteDatabase db;

    public PlaylistVideoDao(Context context) {
        db = DbProvider.getDatabase(context);
    }

    public boolean containsEntry(int playlistId, String videoId) {
        // True when the count of matching rows is above zero, so one entry or duplicates give the
        // same answer.
        return DatabaseUtils.queryNumEntries(db, "playlist_videos", "playlist_id = ? AND video_id = ?",
                new String[]{String.valueOf(playlistId), videoId}) > 0;
    }

    public void addEntry(PlaylistEntry entry) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", entry.getPlaylistId());
        values.put("video_id", entry.getVideoId());
        // The insert does not look for an existing pair, so containsEntry is the way to test
        // first.
        db.insert("playlist_videos", null, values);
    }

    public void removeEntry(PlaylistEntry entry) {
        // Removes every row with this pair, duplicates included.
        db.delete("playlist_videos", "playlist_id = ? AND video_id = ?",
                new String[]{String.valueOf(entry.getPlaylistId()), entry.getVideoId()});
    }

    public void deleteByPlaylistId(int playlistId) {
        db.delete("playlist_videos", "playlist_id = ?", new String[]{String.valueOf(playlistId)});
    }
}
