package unnamed;

/**
 * One of the user's playlists: id, name, thumbnail (its newest video's) and video count.
 * The More page also uses it for its fixed History and Favorite rows.
 */
public class Playlist {
    private int id;
    private String name = "";
    private String thumbnailUrl = "";
    private int videoCount;
    // A playlist of the site would carry its id here; the user's own playlists have none.
    private String externalId = "";

    public Playlist() {
    }

    public Playlist(int id, String name, String thumbnailUrl, int videoCount) {
        this.id = id;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.videoCount = videoCount;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getVideoCount() { return videoCount; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }
    public String getExternalId() { return externalId; }
}
