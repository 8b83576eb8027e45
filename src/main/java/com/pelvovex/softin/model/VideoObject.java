package com.pelvovex.softin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the site. The parser fills it through the setters (the duration in seconds, the date
 * as the site's text); the screens read the getters.
 * The two list marks (history order, favorite order) are -1 until set on this object and again
 * once the store has written them: the store keeps the stored value of a -1 mark, so setting one
 * mark never touches the other. 0 means "not in that list".
 */
public class VideoObject implements Parcelable {
    private String videoId = "";
    private String title = "";
    private String author = "";
    private String thumbnailUrl = "";
    private String publishedDate = "";
    private int duration;
    private long viewCount;
    private int playlistId;
    private int historyIndex = -1;
    private int favoriteId = -1;

    public VideoObject() {
    }

    protected VideoObject(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        author = in.readString();
        thumbnailUrl = in.readString();
        publishedDate = in.readString();
        duration = in.readInt();
        viewCount = in.readLong();
        playlistId = in.readInt();
        historyIndex = in.readInt();
        favoriteId = in.readInt();
    }

    public void setVideoId(String videoId) { this.videoId = videoId; }
    public void setTitle(String title) { this.title = title; }
    public void setAuthor(String author) { this.author = author; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setPublishedDate(String publishedDate) { this.publishedDate = publishedDate; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setViewCount(long viewCount) { this.viewCount = viewCount; }

    public String getVideoId() { return videoId; }
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getPublishedDate() { return publishedDate; }
    public int getDuration() { return duration; }
    public long getViewCount() { return viewCount; }

    // A video without a duration is a live broadcast (the same rule the video rows use).
    public String getBroadcastType() { return duration > 0 ? "none" : "live"; }

    // The user playlist this video was listed from (set by the store's playlist query).
    public int getPlaylistId() { return playlistId; }
    public void setPlaylistId(int playlistId) { this.playlistId = playlistId; }

    // History order: higher is more recent, 0 removes the video from history.
    public int getHistoryIndex() { return historyIndex; }
    public void setHistoryIndex(int historyIndex) { this.historyIndex = historyIndex; }

    // Favorite order: higher is more recent, 0 removes the video from favorites.
    public int getFavoriteId() { return favoriteId; }
    public void setFavoriteId(int favoriteId) { this.favoriteId = favoriteId; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(thumbnailUrl);
        dest.writeString(publishedDate);
        dest.writeInt(duration);
        dest.writeLong(viewCount);
        dest.writeInt(playlistId);
        dest.writeInt(historyIndex);
        dest.writeInt(favoriteId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoObject> CREATOR = new Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel in) {
            return new VideoObject(in);
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };
}
