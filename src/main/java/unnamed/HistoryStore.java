/*
 * Reads and writes the search_history table of the shared database; every read goes through one
 * query helper that orders rows by id descending, so getAll and find both see the newest first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The saved searches, the newest first. */
public class HistoryStore {
    private final SQLiteDatabase db;

    public HistoryStore(Context context) {
        db = DbProvider.getDatabase(context);
    }

    public void add(HistoryItem item) {
        ContentValues values = new ContentValues();
        // The caller picks the id; as the primary key it orders the rows, and an insert with an id
        // already stored returns -1 and stores nothing.
        values.put("id", item.getId());
        values.put("query", item.getQuery());
        db.insert("search_history", null, values);
    }

    public void remove(HistoryItem item) {
        db.delete("search_history", "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public void clear() {
        db.delete("search_history", null, null);
    }

    // The saved search with this exact query, or null.
    public HistoryItem find(String query) {
        ArrayList<HistoryItem> items = query("query = ?", new String[]{query});
        // Of several rows with the same query, the one with the highest id is returned.
        return items.isEmpty() ? null : items.get(0);
    }

    public ArrayList<HistoryItem> getAll() {
        return query(null, null);
    }

    private ArrayList<HistoryItem> query(String selection, String[] args) {
        ArrayList<HistoryItem> items = new ArrayList<>();
        // A null selection reads every row.
        Cursor cursor = db.query("search_history", null, selection, args, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                item.setQuery(cursor.getString(cursor.getColumnIndexOrThrow("query")));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
