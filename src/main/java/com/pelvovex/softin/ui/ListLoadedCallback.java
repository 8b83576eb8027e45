/*
 * Stores a page of parsed videos in its LoadMoreTask's items and the continuation token on the
 * task's owning activity, where the next load-more request reads it.
 */
package com.pelvovex.softin.ui;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.YoutubeSearchParser;

public class ListLoadedCallback implements YoutubeSearchParser.VideoCallback {
    private final LoadMoreTask task;

    public ListLoadedCallback(LoadMoreTask task) {
        this.task = task;
    }

    @Override
    public void onVideosLoaded(ArrayList<VideoObject> _items, String continuationToken) {
        task.items = _items;
        task.owner.continuationToken = continuationToken;
    }
}
