/*
 * Shows a scrolling list of videos for the artist name passed in the launching intent, and pages
 * in more as the user nears the end. On create, the name becomes a search URL and loadByMode takes
 * one of two routes. Search mode 1 runs one parser search. Mode 2 fetches the page text, hands it
 * to PlaylistIdFetcher via handler message 1, then parses compact videos via message 2. loadTask
 * holds the current background task, and every method that assigns it cancels the previous one
 * first. Scrolling within loadThreshold items of the end calls loadMore, which adds a null
 * placeholder row and starts a PagingTask.
 */
package com.pelvovex.softin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ActivityWorkerThread;
import unnamed.NetworkUtils;
import unnamed.PlaylistIdFetcher;
import unnamed.UrlUtils;
import unnamed.YoutubeSearchParser;
import unnamed.VideoListAdapter;

public class VideoDetailsOfArtistActivity extends BaseAppCompatActivity {
    /**
     * Distance from the end, in items, at which the scroll listener asks for the next page.
     */
    public int loadThreshold = 5;
    public String artistName = "";
    public Toolbar toolbar;
    /**
     * May end with a null placeholder while a page is loading; loadMore adds it and PagingTask
     * removes it.
     */
    public ArrayList<VideoObject> videoList;
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;
    /**
     * The current background task; every method that replaces it cancels the old one first, and
     * onDestroy cancels it too.
     */
    public ActivityWorkerThread loadTask;
    public int totalItemCount;
    public int lastVisibleItem;
    /**
     * Guards paging: the scroll listener sets it before calling loadMore so repeated scroll events
     * start no extra pages, and loadMore leaves it true once no next-page token remains.
     */
    public boolean endReached;
    public AppPreferences preferences;
    public String artistUrl;
    /**
     * Holds the fetched page text in mode 2, then the PlaylistIdFetcher result that reloadVideos
     * parses.
     */
    public String pageHtml;
    /**
     * Continuation token from the last parsed page; null or empty means there is nothing more to
     * load.
     */
    public String nextPageToken;
    /**
     * Bound to the main looper so the mode 2 steps, queued from task and fetcher callbacks, run on
     * the main thread. Message 1 follows the page fetch and message 2 follows PlaylistIdFetcher.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    fetchArtistPage();
                    break;
                case 2:
                    reloadVideos();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    /**
     * Second mode 2 step: replaces pageHtml with the fetcher's result and queues message 2 so
     * reloadVideos parses it.
     */
    public void fetchArtistPage() {
        new PlaylistIdFetcher(this.activity).fetchPlaylistIds(this.pageHtml, new YoutubeSearchParser.ResultCallback() {
            @Override
            public void onResult(String result) {
                VideoDetailsOfArtistActivity.this.pageHtml = result;
                VideoDetailsOfArtistActivity.this.handler.sendEmptyMessage(2);
            }
        });
    }

    public void reloadVideos() {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        // A fresh empty list means the empty view shows if the parser never reports any videos.
        this.videoList = new ArrayList<>();
        this.endReached = false;
        this.loadTask = new ActivityWorkerThread(this.activity) {
            @Override 
            public void doWork() {
                YoutubeSearchParser.parseCompactVideos(VideoDetailsOfArtistActivity.this.activity, VideoDetailsOfArtistActivity.this.artistUrl, VideoDetailsOfArtistActivity.this.pageHtml, new YoutubeSearchParser.VideoCallback() {
                    @Override 
                    public void onVideosLoaded(ArrayList<VideoObject> videos, String nextToken) {
                        VideoDetailsOfArtistActivity.this.videoList = videos;
                        VideoDetailsOfArtistActivity.this.nextPageToken = nextToken;
                    }
                });
            }

            @Override 
            public void onWorkFinished() {
                super.onWorkFinished();
                VideoDetailsOfArtistActivity.this.progressBar.setVisibility(View.GONE);
                VideoDetailsOfArtistActivity.this.adapter.setVideos(VideoDetailsOfArtistActivity.this.videoList);
                // The empty view appears only when the first page came back with no videos.
                if (VideoDetailsOfArtistActivity.this.videoList.size() > 0) {
                    VideoDetailsOfArtistActivity.this.emptyView.setVisibility(View.GONE);
                } else {
                    VideoDetailsOfArtistActivity.this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        this.loadTask.start();
    }

    public void buildArtistUrlAndLoad() {
        // Does nothing when no artist name arrived in the intent, so the list stays blank.
        if (!TextUtils.isEmpty(this.artistName)) {
            this.artistUrl = UrlUtils.searchVideoUrl(this.preferences, this.artistName);
            loadCurrentUrl();
        }
    }

    /**
     * Called from the scroll listener with endReached already true. On an empty token it leaves
     * endReached set, so scrolling triggers no further requests until a new search resets it.
     */
    public final void loadMore() {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        if (TextUtils.isEmpty(this.nextPageToken)) {
            this.endReached = true;
            return;
        }
        // placeholder item shown while the next page loads
        this.videoList.add(null);
        // The insert notification is posted rather than sent directly because loadMore runs inside
        // onScrolled, where RecyclerView does not allow adapter updates. Position size - 1 is the
        // placeholder, for example 20 when 20 videos precede it.
        this.recyclerView.post(new Runnable() {
            @Override 
            public void run() {
                VideoDetailsOfArtistActivity.this.adapter.notifyItemInserted(VideoDetailsOfArtistActivity.this.videoList.size() - 1);
            }
        });
        // PagingTask reads artistUrl and nextPageToken from this activity and appends its page
        // when finished.
        this.loadTask = new PagingTask(this, this.activity);
        this.loadTask.start();
    }

    public final void loadCurrentUrl() {
        loadByMode(this.artistUrl);
    }

    /**
     * First mode 2 step: downloads the URL's content into pageHtml in the background, then queues
     * message 1 so fetchArtistPage runs next.
     */
    public void loadHtmlSearch(final String urlSearch) {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        // The progress bar stays visible across the whole mode 2 chain and is hidden by
        // reloadVideos' onWorkFinished.
        this.progressBar.setVisibility(View.VISIBLE);
        this.loadTask = new ActivityWorkerThread(this.activity) {
            @Override 
            public void doWork() {
                VideoDetailsOfArtistActivity.this.pageHtml = NetworkUtils.fetchUrlContent(VideoDetailsOfArtistActivity.this.activity, urlSearch);
                Log.e("urlSearch = ", urlSearch);
                Log.e("htmlDecode = ", VideoDetailsOfArtistActivity.this.pageHtml);
            }

            @Override 
            public void onWorkFinished() {
                super.onWorkFinished();
                VideoDetailsOfArtistActivity.this.handler.sendEmptyMessage(1);
            }
        };
        this.loadTask.start();
    }

    /**
     * Modes other than 1 or 2 start no load at all.
     */
    public void loadByMode(String url) {
        if (this.preferences.getSearchMode() == 1) {
            searchVideos(url);
        } else if (this.preferences.getSearchMode() == 2) {
            loadHtmlSearch(url);
            Log.e("searchWithClient = ", "yes");
        }
    }

    public void searchVideos(final String query) {
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        this.videoList = new ArrayList<>();
        this.progressBar.setVisibility(View.VISIBLE);
        this.endReached = false;
        this.loadTask = new ActivityWorkerThread(this.activity) {
            @Override
            public void doWork() {
                YoutubeSearchParser.searchVideosWithMetadata(VideoDetailsOfArtistActivity.this.activity, query, new YoutubeSearchParser.VideoCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> videos, String nextToken) {
                        VideoDetailsOfArtistActivity.this.videoList = videos;
                        VideoDetailsOfArtistActivity.this.nextPageToken = nextToken;
                    }
                });
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                VideoDetailsOfArtistActivity.this.progressBar.setVisibility(View.GONE);
                VideoDetailsOfArtistActivity.this.adapter.setVideos(VideoDetailsOfArtistActivity.this.videoList);
                if (VideoDetailsOfArtistActivity.this.videoList.size() > 0) {
                    VideoDetailsOfArtistActivity.this.emptyView.setVisibility(View.GONE);
                } else {
                    VideoDetailsOfArtistActivity.this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        this.loadTask.start();
    }

    @Override
    public void onBackPressed() {
        // When the player size mode is positive, back broadcasts that mode instead of closing, so
        // the activity stays open.
        if (this.preferences.getPlayerSizeMode() > 0) {
            Intent showFloatIntent = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
            showFloatIntent.putExtra("showFloat", this.preferences.getPlayerSizeMode());
            sendBroadcast(showFloatIntent);
            return;
        }
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailsOfArtistActivity.this.finish();
                VideoDetailsOfArtistActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        // The extra carries the artist name as a plain string; without it the title is empty and
        // nothing loads.
        if (getIntent().hasExtra("KEY_ARTIST_OBJECT")) {
            this.artistName = getIntent().getStringExtra("KEY_ARTIST_OBJECT");
        }
        setTitle(this.artistName);
        this.preferences = new AppPreferences(this.activity);
        this.adapter = new VideoListAdapter(this);
        this.recyclerView = findViewById(R.id.recycle_view);
        this.recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override 
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                VideoDetailsOfArtistActivity.this.totalItemCount = layoutManager.getItemCount();
                VideoDetailsOfArtistActivity.this.lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: 20 items, last visible 15 and threshold 5 give 20 <= 20, so a page
                // loads. endReached is set first, so later scroll events wait for PagingTask to
                // clear it.
                if (!VideoDetailsOfArtistActivity.this.endReached && VideoDetailsOfArtistActivity.this.totalItemCount <= VideoDetailsOfArtistActivity.this.lastVisibleItem + VideoDetailsOfArtistActivity.this.loadThreshold) {
                    VideoDetailsOfArtistActivity.this.endReached = true;
                    VideoDetailsOfArtistActivity.this.loadMore();
                }
            }
        });
        this.adapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override 
            public void onItemClick(View view, int position) {
                // Opens the player with the adapter's full list and the tapped position.
                AppUtils.openVideoPlayer(VideoDetailsOfArtistActivity.this.activity, VideoDetailsOfArtistActivity.this.adapter.getVideos(), position);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.progressBar = findViewById(R.id.progressbar);
        // Progress and empty views start hidden; the load methods toggle them.
        this.progressBar.setVisibility(View.GONE);
        this.emptyView = findViewById(R.id.view_empty);
        this.emptyView.setVisibility(View.GONE);
        this.emptyText = findViewById(R.id.txt_empty);
        this.emptyText.setText("No result");
        buildArtistUrlAndLoad();
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever load is still held in loadTask when the screen is destroyed.
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
    }
}
