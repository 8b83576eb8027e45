package unnamed;

/** One video of one of the user's playlists. */
public class PlaylistEntry {
    private final int playlistId;
    private final String videoId;

    public PlaylistEntry(int playlistId, String videoId) {
        this.playlistId = playlistId;
        this.videoId = videoId;
    }

    public int getPlaylistId() { return playlistId; }
    public String getVideoId() { return videoId; }
}
