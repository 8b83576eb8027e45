package com.pelvovex.softin.ui;

import android.app.Activity;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.YoutubeSearchParser;

/**
 * Fetches the page after nextPageToken and appends it, replacing the null placeholder that
 * loadMore added.
 */
public class PagingTask extends ActivityWorkerThread {
    public final VideoDetailsOfArtistActivity owner;
    /**
     * Starts empty so addVideos gets an empty list if no callback runs, for example when the mode
     * is neither 1 nor 2.
     */
    public ArrayList<VideoObject> newVideos = new ArrayList();

    public PagingTask(VideoDetailsOfArtistActivity owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override 
    public void doWork() {
        if (VideoDetailsOfArtistActivity.getAppPreferences(this.owner).getSearchMode() == 1) {
            YoutubeSearchParser.searchVideosWithDetails(this.owner.activity, this.owner.artistUrl, VideoDetailsOfArtistActivity.getNextPageToken(this.owner), new VideoListCallback(this));
        } else if (VideoDetailsOfArtistActivity.getAppPreferences(this.owner).getSearchMode() == 2) {
            YoutubeSearchParser.parseVideoContinuationResponse(this.owner.activity, this.owner.artistUrl, VideoDetailsOfArtistActivity.getNextPageToken(this.owner), new VideoSearchCallback(this));
        }
    }

    @Override 
    public void onWorkFinished() {
        super.onWorkFinished();
        // Re-enables the scroll trigger. The token set by the callback decides whether another
        // page follows.
        VideoDetailsOfArtistActivity.setEndReached(this.owner, false);
        // Removes the trailing placeholder. For example, with 20 videos plus the null, size is 21:
        // index 20 is removed and position 20 is notified.
        VideoDetailsOfArtistActivity.getVideoList(this.owner).remove(VideoDetailsOfArtistActivity.getVideoList(this.owner).size() - 1);
        VideoDetailsOfArtistActivity.getAdapter(this.owner).notifyItemRemoved(VideoDetailsOfArtistActivity.getVideoList(this.owner).size());
        VideoDetailsOfArtistActivity.getAdapter(this.owner).addVideos(this.newVideos);
    }
}
