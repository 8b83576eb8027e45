/*
 * Fetches the next page of an artist's videos for VideoDetailsOfArtistActivity. doWork picks a
 * parser call by the owner's search mode and passes it artistUrl and nextPageToken. Its callback
 * fills newVideos and updates the owner's token, and onWorkFinished appends newVideos.
 */
package com.pelvovex.softin.ui;

import android.app.Activity;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.YoutubeSearchParser;

public class PagingTask extends ActivityWorkerThread {
    public final VideoDetailsOfArtistActivity owner;
    public ArrayList<VideoObject> newVideos = new ArrayList<>();

    public PagingTask(VideoDetailsOfArtistActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override 
    public void doWork() {
        if (this.owner.preferences.getSearchMode() == 1) {
            YoutubeSearchParser.searchVideosWithDetails(this.owner.activity, this.owner.artistUrl, this.owner.nextPageToken, new VideoListCallback(this));
        } else if (this.owner.preferences.getSearchMode() == 2) {
            YoutubeSearchParser.parseVideoContinuationResponse(this.owner.activity, this.owner.artistUrl, this.owner.nextPageToken, new VideoSearchCallback(this));
        }
    }

    @Override 
    public void onWorkFinished() {
        super.onWorkFinished();
        // Clearing endReached lets the scroll listener ask for another page.
        this.owner.endReached = false;
        // Drops the null placeholder that loadMore appended. With 20 videos plus the placeholder,
        // index 20 is removed and position 20 is reported removed.
        this.owner.videoList.remove(this.owner.videoList.size() - 1);
        this.owner.adapter.notifyItemRemoved(this.owner.videoList.size());
        this.owner.adapter.addVideos(this.newVideos);
    }
}
