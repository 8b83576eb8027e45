package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

/**
 * The stored videos: one row per video with its details and two marks, its history order and its
 * favorite order (0: not in that list). Playlist videos are the rows their entries point at.
 */
public class DefaultThumbnails {
    private final SQLiteDatabase db;

    public DefaultThumbnails(Context context) {
        db = DbProvider.getDatabase(context);
    }

    public boolean containsVideo(String videoId) {
        return DatabaseUtils.queryNumEntries(db, "videos", "video_id = ?", new String[]{videoId}) > 0;
    }

    public boolean isFavorite(String videoId) {
        return DatabaseUtils.queryNumEntries(db, "videos", "video_id = ? AND favorite_id > 0", new String[]{videoId}) > 0;
    }

    // Stores a new video; a video stored already is updated instead, keeping its other marks.
    public void addVideo(VideoObject video) {
        if (containsVideo(video.getVideoId())) {
            updateVideo(video);
            return;
        }
        ContentValues values = detailValues(video);
        values.put("history_index", Math.max(video.getHistoryIndex(), 0));
        values.put("favorite_id", Math.max(video.getFavoriteId(), 0));
        db.insert("videos", null, values);
        forgetMarks(video);
    }

    // Writes the details and only the marks set on this object (-1: keep the stored mark).
    public void updateVideo(VideoObject video) {
        ContentValues values = detailValues(video);
        if (video.getHistoryIndex() >= 0) {
            values.put("history_index", video.getHistoryIndex());
        }
        if (video.getFavoriteId() >= 0) {
            values.put("favorite_id", video.getFavoriteId());
        }
        db.update("videos", values, "video_id = ?", new String[]{video.getVideoId()});
        forgetMarks(video);
    }

    // Once written, a mark is the row's: the same object stored again (the player's queued video)
    // must not write it back over a later change.
    private static void forgetMarks(VideoObject video) {
        video.setHistoryIndex(-1);
        video.setFavoriteId(-1);
    }

    // Favorites, the newest first.
    public ArrayList<VideoObject> getAll() {
        return query("SELECT * FROM videos WHERE favorite_id > 0 ORDER BY favorite_id DESC", null);
    }

    // History, the last played first.
    public ArrayList<VideoObject> getRecentVideos() {
        return query("SELECT * FROM videos WHERE history_index > 0 ORDER BY history_index DESC", null);
    }

    // The videos of one of the user's playlists, the last added first.
    public ArrayList<VideoObject> getPlaylistVideos(int playlistId) {
        return query("SELECT v.*, e.playlist_id FROM playlist_videos e JOIN videos v ON v.video_id = e.video_id"
                + " WHERE e.playlist_id = ? ORDER BY e._id DESC", new String[]{String.valueOf(playlistId)});
    }

    private ContentValues detailValues(VideoObject video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("title", video.getTitle());
        values.put("author", video.getAuthor());
        values.put("thumbnail", video.getThumbnailUrl());
        values.put("published_date", video.getPublishedDate());
        values.put("duration", video.getDuration());
        values.put("view_count", video.getViewCount());
        return values;
    }

    private ArrayList<VideoObject> query(String sql, String[] args) {
        ArrayList<VideoObject> videos = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            int playlistColumn = cursor.getColumnIndex("playlist_id");
            while (cursor.moveToNext()) {
                VideoObject video = new VideoObject();
                video.setVideoId(cursor.getString(cursor.getColumnIndexOrThrow("video_id")));
                video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                video.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
                video.setThumbnailUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail")));
                video.setPublishedDate(cursor.getString(cursor.getColumnIndexOrThrow("published_date")));
                video.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                video.setViewCount(cursor.getLong(cursor.getColumnIndexOrThrow("view_count")));
                if (playlistColumn >= 0) {
                    video.setPlaylistId(cursor.getInt(playlistColumn));
                }
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
