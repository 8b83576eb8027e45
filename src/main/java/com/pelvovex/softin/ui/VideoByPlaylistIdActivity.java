/*
 * Shows the videos of the playlist passed in the intent and loads more as the user scrolls. The
 * first load depends on the search mode. Mode 1 asks the parser for the playlist's videos
 * directly. Mode 2 downloads the playlist page, resolves it through PlaylistIdFetcher and then
 * parses videos from that source, chaining the steps through messages 1 and 2 on a main-looper
 * handler. Each loader cancels the worker held in the shared field and stores its own. The
 * continuation token left by each page drives LoadMoreTask, and isLoading keeps the scroll
 * listener from starting overlapping loads.
 */
package com.pelvovex.softin.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.PlaylistObject;
import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.NetworkUtils;
import unnamed.PlaylistIdFetcher;
import unnamed.UrlUtils;
import unnamed.VideoListAdapter;
import unnamed.YoutubeSearchParser;

public class VideoByPlaylistIdActivity extends BaseAppCompatActivity {
    public Activity hostActivity;
    public Toolbar toolbar;
    public AppPreferences prefs;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;
    public VideoListAdapter adapter;
    public PlaylistObject playlist;
    public ArrayList<VideoObject> videos;
    /**
     * Token for the next page, replaced each time a page is parsed; when it is empty or null,
     * loadMore stops paging.
     */
    public String continuationToken;
    /**
     * In mode 2 this first holds the downloaded playlist page, then the value PlaylistIdFetcher
     * returns, which loadVideosFromSource parses.
     */
    public String playlistSource;
    public int lastVisiblePosition;
    public int totalItemCount;
    /**
     * Number of rows before the end at which the scroll listener asks for the next page.
     */
    public int loadThreshold = 5;
    /**
     * The scroll listener sets this before calling loadMore, and each finished page clears it; it
     * stays true when no continuation token is left, so paging stops.
     */
    public boolean isLoading;

    /**
     * Only the latest worker is kept, since every loader cancels the one held here before starting
     * its own.
     */
    public ActivityWorkerThread worker;
    /**
     * Runs the mode-2 steps on the main thread: message 1 resolves the downloaded page and message
     * 2 parses videos from the resolved source; other codes are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    VideoByPlaylistIdActivity.this.resolvePlaylistId();
                    break;
                case 2:
                    VideoByPlaylistIdActivity.this.loadVideosFromSource();
                    break;
            }
            return false;
        }
    });

    public BroadcastReceiver hiddenAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("action.videotube.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(action)) {
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired for the
     * activity's lifetime.
     */
    private void registerHiddenAdsReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        registerReceiver(hiddenAdsReceiver, filter);
    }

    /**
     * Second mode-2 step: the fetcher's result replaces playlistSource, and message 2 is sent so
     * that parsing is started from the main-looper handler.
     */
    public void resolvePlaylistId() {
        new PlaylistIdFetcher(hostActivity).fetchPlaylistIds(playlistSource, new YoutubeSearchParser.ResultCallback() {
            @Override
            public void onResult(String result) {
                VideoByPlaylistIdActivity.this.playlistSource = result;
                VideoByPlaylistIdActivity.this.handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Third mode-2 step: resets the list, shows the spinner and parses videos from playlistSource
     * and the playlist id; the callback's list and token are what onWorkFinished then displays.
     */
    public void loadVideosFromSource() {
        if (worker != null) {
            worker.cancel();
        }
        videos = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        worker = new ActivityWorkerThread(hostActivity) {
            @Override
            public void doWork() {
                YoutubeSearchParser.parsePlaylistVideos(VideoByPlaylistIdActivity.this.hostActivity, VideoByPlaylistIdActivity.this.playlistSource, VideoByPlaylistIdActivity.this.playlist.getId(), new YoutubeSearchParser.VideoCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> _videos, String continuationTokens) {
                        VideoByPlaylistIdActivity.this.videos = _videos;
                        VideoByPlaylistIdActivity.this.continuationToken = continuationTokens;
                    }
                });
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                VideoByPlaylistIdActivity.this.isLoading = false;
                VideoByPlaylistIdActivity.this.adapter.setVideos(VideoByPlaylistIdActivity.this.videos);
                VideoByPlaylistIdActivity.this.progressBar.setVisibility( ProgressBar.GONE);
                VideoByPlaylistIdActivity.this.recyclerView.setVisibility( RecyclerView.VISIBLE);
                // An empty result still shows the list, with the "No result" text alongside it.
                if (VideoByPlaylistIdActivity.this.videos.size() > 0) {
                    VideoByPlaylistIdActivity.this.emptyText.setVisibility(View.GONE);
                } else {
                    VideoByPlaylistIdActivity.this.emptyText.setVisibility( View.VISIBLE);
                }
            }
        };
        worker.start();
    }

    public void startLoading() {
        loadPlaylist();
    }

    /**
     * The scroll listener calls this with isLoading already set to true.
     */
    public final void loadMore() {
        if (worker != null) {
            worker.cancel();
        }
        // No token means no further pages; leaving isLoading true keeps the scroll listener from
        // calling back here on every scroll.
        if (TextUtils.isEmpty(continuationToken)) {
            isLoading = true;
            return;
        }
        // A null row serves as the loading placeholder at the end; LoadMoreTask removes the last
        // element when it finishes, so nothing else may be appended before then.
        videos.add( null);
        // The notification is posted because this runs inside onScrolled, and RecyclerView rejects
        // adapter change notifications during a scroll callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                VideoByPlaylistIdActivity.this.adapter.notifyItemInserted(VideoByPlaylistIdActivity.this.videos.size() - 1);
            }
        });
        worker = new LoadMoreTask(this, hostActivity);
        worker.start();
    }

    /**
     * For modes other than 1 and 2 no load starts, and the views keep the state onCreate gave
     * them.
     */
    public void loadPlaylist() {
        if (prefs.getSearchMode() == 1) {
            loadPlaylistVideos();
        } else if (prefs.getSearchMode() == 2) {
            loadPlaylistPage();
        }
    }

    /**
     * First mode-2 step: downloads the playlist URL built from the preferences and the playlist id
     * into playlistSource, then sends message 1 to resolve it.
     */
    public void loadPlaylistPage() {
        final String playlist_url;
        if (worker != null) {
            worker.cancel();
        }
        videos = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        playlist_url = UrlUtils.playlistUrl(prefs, playlist.getId());
        worker = new ActivityWorkerThread(hostActivity) {
            @Override
            public void doWork() {
                playlistSource = NetworkUtils.fetchUrlContent(hostActivity, playlist_url);
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                handler.sendEmptyMessage(1);
            }
        };
        worker.start();
    }

    /**
     * Mode-1 load: the parser searches by the playlist id, and its callback sets the list and the
     * first continuation token.
     */
    public void loadPlaylistVideos() {
        if (worker != null) {
            worker.cancel();
        }
        videos = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        worker = new ActivityWorkerThread(hostActivity) {
            @Override
            public void doWork() {
                YoutubeSearchParser.searchVideos(hostActivity, playlist.getId(), new YoutubeSearchParser.VideoCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> _videos, String continuationTokens) {
                        videos = _videos;
                        continuationToken = continuationTokens;
                    }
                });
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // The views are updated only if the mode is still 1 when the work finishes;
                // otherwise the spinner stays shown and the list stays hidden.
                if (prefs.getSearchMode() == 1) {
                    isLoading = false;
                    adapter.setVideos(videos);
                    progressBar.setVisibility( View.GONE);
                    recyclerView.setVisibility( View.VISIBLE);
                    if (videos.size() > 0) {
                        emptyText.setVisibility( View.GONE);
                    } else {
                        emptyText.setVisibility( View.VISIBLE);
                    }
                }
            }
        };
        worker.start();
    }

    @Override
    public void onBackPressed() {
        // A player size mode above zero is broadcast with the float-show action, and the activity
        // stays open instead of finishing.
        if (prefs.getPlayerSizeMode() > 0) {
            Intent intentShowFloat = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
            intentShowFloat.putExtra("showFloat", prefs.getPlayerSizeMode());
            sendBroadcast(intentShowFloat);
            return;
        }
        finish();
        overridePendingTransition( R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_toolbar_recycleview);
        toolbar = findViewById( R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoByPlaylistIdActivity.this.finish();
                VideoByPlaylistIdActivity.this.overridePendingTransition( R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        hostActivity = this;
        // Without a playlistObject extra an empty PlaylistObject is used, so the title falls back
        // to "PlayLists".
        if (getIntent().hasExtra("playlistObject")) {
            playlist = getIntent().getParcelableExtra("playlistObject");
        } else {
            playlist = new PlaylistObject();
        }
        setTitle(!TextUtils.isEmpty(playlist.getTitle()) ? playlist.getTitle() : "PlayLists");
        prefs = new AppPreferences(hostActivity);
        adapter = new VideoListAdapter(this);
        recyclerView = findViewById( R.id.recycle_view);
        recyclerView.setHasFixedSize( true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager( layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VideoByPlaylistIdActivity.this.totalItemCount = layoutManager.getItemCount();
                VideoByPlaylistIdActivity.this.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // With 20 items, a last visible position of 15 and a threshold of 5, 20 <= 20
                // starts a load; at position 14, 20 <= 19 does not.
                if (!VideoByPlaylistIdActivity.this.isLoading && VideoByPlaylistIdActivity.this.totalItemCount <= VideoByPlaylistIdActivity.this.lastVisiblePosition + VideoByPlaylistIdActivity.this.loadThreshold) {
                    VideoByPlaylistIdActivity.this.isLoading = true;
                    VideoByPlaylistIdActivity.this.loadMore();
                }
            }
        });
        adapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The player gets the adapter's current list and the tapped position.
                AppUtils.openVideoPlayer(VideoByPlaylistIdActivity.this.hostActivity, VideoByPlaylistIdActivity.this.adapter.getVideos(), position);
            }
        });
        recyclerView.setAdapter(adapter);
        progressBar = findViewById( R.id.progressbar);
        progressBar.setVisibility( ProgressBar.GONE);
        emptyView = findViewById( R.id.view_empty);
        // The loaders toggle only emptyText, so this container stays visible throughout.
        emptyView.setVisibility( View.VISIBLE);
        emptyText = findViewById( R.id.txt_empty);
        emptyText.setText( "No result");
        // The first load runs only after every view and the adapter that the loaders touch have
        // been bound.
        startLoading();
        registerHiddenAdsReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(hiddenAdsReceiver);
    }
}
