/*
 * Receives one page of continuation results during mode 2 paging, storing the videos in its
 * PagingTask's newVideos and the next token in the owning activity's nextPageToken.
 */
package com.pelvovex.softin.ui;

import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.YoutubeSearchParser;

public class VideoSearchCallback implements YoutubeSearchParser.VideoCallback {
    public final PagingTask paging;

    public VideoSearchCallback(PagingTask paging) {
        this.paging = paging;
    }

    @Override 
    public void onVideosLoaded(ArrayList<VideoObject> videos, String nextToken) {
        this.paging.newVideos = videos;
        this.paging.owner.nextPageToken = nextToken;
    }
}
