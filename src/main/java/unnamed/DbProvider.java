/*
 * Opens app_data.db through one shared helper: callers take the writable database from
 * getDatabase, and onCreate makes the four tables when the file is first created.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: stored videos (with their history and favorite marks), the
 * user's playlists, their entries and the saved searches.
 */
public class DbProvider extends SQLiteOpenHelper {
    private static DbProvider instance;
    private final Context appContext;

    private DbProvider(Context appContext) {
        super(appContext, "app_data.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // Keyed on the application context: the helper is built on the first call or when that
        // context differs, otherwise reused with its open database.
        if (instance == null || instance.appContext != appContext) {
            instance = new DbProvider(appContext);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // history_index and favorite_id default to 0, meaning the video is in neither list.
        db.execSQL("CREATE TABLE videos (video_id TEXT PRIMARY KEY, title TEXT, author TEXT, thumbnail TEXT,"
                + " published_date TEXT, duration INTEGER, view_count INTEGER,"
                + " history_index INTEGER NOT NULL DEFAULT 0, favorite_id INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY, name TEXT, thumbnail TEXT, video_count INTEGER)");
        // _id grows with each added entry, which gives the playlist order.
        db.execSQL("CREATE TABLE playlist_videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, video_id TEXT)");
        db.execSQL("CREATE TABLE search_history (id INTEGER PRIMARY KEY, query TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
