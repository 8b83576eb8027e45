/*
 * Fetches the next page of a playlist for VideoByPlaylistIdActivity and appends it to the list.
 * doWork picks a parser by the search-mode preference, 1 or 2, and passes it the activity's
 * continuation token; the callback fills items and replaces that token. onWorkFinished then clears
 * the loading flag, drops the placeholder row that loadMore added, and hands items to the adapter.
 */
package com.pelvovex.softin.ui;

import android.app.Activity;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.YoutubeSearchParser;

public class LoadMoreTask extends ActivityWorkerThread {
    public final VideoByPlaylistIdActivity owner;
    public ArrayList<VideoObject> items = new ArrayList<>();

    public LoadMoreTask(VideoByPlaylistIdActivity owner, Activity hostActivity) {
        super(hostActivity);
        this.owner = owner;
    }

    @Override
    public void doWork() {
        if (owner.prefs.getSearchMode() == 1) {
            YoutubeSearchParser.searchVideosFromApi(owner.hostActivity, owner.continuationToken, new ListLoadedCallback(this));
        } else if (owner.prefs.getSearchMode() == 2) {
            YoutubeSearchParser.parseVideoContinuation(owner.hostActivity, owner.continuationToken, new ListLoadedFallbackCallback(this));
        }
    }

    @Override
    public void onWorkFinished() {
        super.onWorkFinished();
        owner.isLoading = false;
        // The last element is the null placeholder. With 20 videos it is index 20 of 21, and after
        // removal size() is 20, the removed position.
        owner.videos.remove( owner.videos.size() - 1);
        owner.adapter.notifyItemRemoved( owner.videos.size());
        owner.adapter.addVideos(items);
    }
}
