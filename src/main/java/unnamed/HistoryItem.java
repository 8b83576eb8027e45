package unnamed;

/** A saved search: its id (higher is newer) and its query. */
public class HistoryItem {
    private int id;
    private String query = "";

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getQuery() { return query; }
    public void setQuery(String query) { this.query = query; }
}
