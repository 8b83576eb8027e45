/*
 * LoadMoreTask uses this in search mode 2; like the mode-1 callback, it puts the parsed videos
 * into the task's items and saves the continuation token on the owning activity.
 */
package com.pelvovex.softin.ui;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.YoutubeSearchParser;

public class ListLoadedFallbackCallback implements YoutubeSearchParser.VideoCallback {
    private final LoadMoreTask task;

    public ListLoadedFallbackCallback(LoadMoreTask task) {
        this.task = task;
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> _items, String continuationToken) {
        task.items = _items;
        task.owner.continuationToken = continuationToken;
    }
}
