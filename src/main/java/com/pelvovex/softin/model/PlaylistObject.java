/*
 * Holds one playlist's id, title, author, thumbnail address and video count, and flattens them to
 * a Parcel so it can travel in an Intent extra and be rebuilt through CREATOR.
 */
package com.pelvovex.softin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist of the site. The parser fills it through the setters; the screens read the
 * getters.
 */
public class PlaylistObject implements Parcelable {
    /**
     * The strings start empty rather than null, so the getters of an unfilled object return "" and
     * the count returns 0.
     */
    private String id = "";
    private String title = "";
    private String author = "";
    private String thumbnailUrl = "";
    private int videoCount;

    public PlaylistObject() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any new field must go at
     * the same position in both methods.
     */
    protected PlaylistObject(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        thumbnailUrl = in.readString();
        videoCount = in.readInt();
    }

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setAuthor(String author) { this.author = author; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setVideoCount(int videoCount) { this.videoCount = videoCount; }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public int getVideoCount() { return videoCount; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(thumbnailUrl);
        dest.writeInt(videoCount);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcel machinery looks this field up by name, so it must stay public static final and be
     * called CREATOR.
     */
    public static final Creator<PlaylistObject> CREATOR = new Creator<PlaylistObject>() {
        @Override
        public PlaylistObject createFromParcel(Parcel in) {
            return new PlaylistObject(in);
        }

        @Override
        public PlaylistObject[] newArray(int size) {
            return new PlaylistObject[size];
        }
    };
}
