/*
 * Reads and writes the playlists table of the database from DbProvider. Each row maps to a
 * Playlist through its id, name, thumbnail and video_count columns. Every update method writes
 * only its own columns through update, matching on the playlist's id. deletePlaylist also clears
 * that id's rows in playlist_videos.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The user's playlists: id, name, thumbnail and video count. */
public class PlaylistDbManager {
    private final SQLiteDatabase db;

    public PlaylistDbManager(Context context) {
        db = DbProvider.getDatabase(context);
    }

    public void addPlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        // The id comes from the Playlist, so the caller picks it rather than the database.
        values.put("id", playlist.getId());
        values.put("name", playlist.getName());
        values.put("thumbnail", playlist.getThumbnailUrl());
        values.put("video_count", playlist.getVideoCount());
        db.insert("playlists", null, values);
    }

    public boolean containsName(String name) {
        // The name is bound as an argument and must match exactly, so quotes in a name need no
        // escaping.
        return DatabaseUtils.queryNumEntries(db, "playlists", "name = ?", new String[]{name}) > 0;
    }

    // Removes the playlist and its entries.
    public void deletePlaylist(int id) {
        String[] args = {String.valueOf(id)};
        // The entries and the playlist row are deleted with the same id argument array.
        db.delete("playlist_videos", "playlist_id = ?", args);
        db.delete("playlists", "id = ?", args);
    }

    public Playlist getPlaylist(int id) {
        ArrayList<Playlist> playlists = query("id = ?", new String[]{String.valueOf(id)});
        // Gives null when no row has this id.
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    // In the order they were made.
    public ArrayList<Playlist> getPlaylists() {
        // A null selection matches every row, and query sorts them by id.
        return query(null, null);
    }

    // Writes the thumbnail and the video count; the name changes only through renamePlaylist.
    public void updatePlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("thumbnail", playlist.getThumbnailUrl());
        values.put("video_count", playlist.getVideoCount());
        // The name column is not in values, so a changed name on the object is left unwritten.
        update(playlist, values);
    }

    public void updateThumbnail(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("thumbnail", playlist.getThumbnailUrl());
        update(playlist, values);
    }

    public void renamePlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getName());
        update(playlist, values);
    }

    private void update(Playlist playlist, ContentValues values) {
        // If no playlist has this id, no row changes and no error is raised.
        db.update("playlists", values, "id = ?", new String[]{String.valueOf(playlist.getId())});
    }

    private ArrayList<Playlist> query(String selection, String[] args) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        // Null columns selects all of them, and "id" sorts the rows ascending.
        Cursor cursor = db.query("playlists", null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one of
                // these columns.
                playlists.add(new Playlist(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("video_count"))));
            }
        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            cursor.close();
        }
        return playlists;
    }
}
