/*
 * Search screen of the Search page. submitQuery turns the typed text into a search URL, and search
 * dispatches on the stored search mode. Mode 1 runs one worker that fills videos and nextUrl and
 * then shows them. Mode 2 chains a worker that fetches the page, message 1 that decodes it through
 * PlaylistIdFetcher, and message 2 that starts a worker to parse it. Scrolling near the end calls
 * loadMore, which appends a null loading row and fetches the page at nextUrl. loadTask holds the
 * latest worker, and initViews must run before any search.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

/**
 * Video search screen of the Search page. Mode 1 searches online. Mode 2 fetches the results page,
 * resolves it, then parses its videos. Both modes page further results as the list is scrolled.
 */
public class VideoFragment extends Fragment {
    public Activity activity;
    public VideoListAdapter adapter;
    /**
     * startLoading replaces this list, search callbacks replace it, and loadMore appends its
     * loading row to it.
     */
    public ArrayList<VideoObject> videos;
    public TextView emptyText;
    public View emptyView;
    public View progressBar;
    public AppPreferences settings;
    public RecyclerView recyclerView;
    /**
     * Holds the built search URL, not the typed text; paging and parsing reuse it.
     */
    public String query;
    /**
     * settings is still null until initViews, so this check also keeps search from dereferencing
     * it.
     */
    public boolean viewsReady = false;
    /**
     * The most recently started worker; each start cancels the one before it.
     */
    public ActivityWorkerThread loadTask;
    /**
     * True while a further page is loading or once no continuation is left; onScrolled loads only
     * while it is false.
     */
    public boolean reachedEnd;
    /**
     * A further page loads once the last visible position is within visibleThreshold of the item
     * count, e.g. 20 items with position 15 visible gives 20 <= 20.
     */
    public int lastVisibleItem, totalItemCount,
            visibleThreshold = 5;
    /**
     * Starts as "", so the first non-empty query always counts as new.
     */
    public String lastQuery = "";
    /**
     * Continuation for the next page; null or empty means there are no more pages.
     */
    public String nextUrl;
    /**
     * Holds the fetched page first, then the decoded text after message 1.
     */
    public String pageHtml;
    // 1: resolve the fetched page, 2: parse its videos
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fetchVideoIds();
                    break;
                case 2:
                    loadVideoPage();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    /**
     * Only modes 1 and 2 start anything; calls before initViews do nothing.
     */
    public void search(String query) {
        if (viewsReady) {
            if (settings.getSearchMode() == 1) {
                searchOnline(query);
            } else if (settings.getSearchMode() == 2) {
                searchLocal(query);
            }
        }
    }

    public void onQueryTextChange(String newText) {
        // Every text change goes through submitQuery's filter, so typing alone can start searches.
        submitQuery(newText);
    }

    /**
     * Empty text is ignored. Repeating the last query searches again only when the list is empty.
     */
    public void submitQuery(String query) {
        // Example: submitting "cats" twice while results are shown does nothing the second time,
        // but if the list came back empty it searches again.
        if (viewsReady && !TextUtils.isEmpty(query) && (!lastQuery.equals(query) || adapter.getItemCount() == 0)) {
            lastQuery = query;
            this.query = UrlUtils.searchVideoUrl(settings, query);
            search(this.query);
        }
    }

    /**
     * Cancels a running load, resets the list and shows the progress bar.
     */
    public final void startLoading() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        videos = new ArrayList<>();
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a fresh first page, or "No result" when it is empty.
     */
    public final void showVideos() {
        // Cleared so scrolling the new list can trigger loadMore again.
        reachedEnd = false;
        adapter.setVideos(videos);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // An empty first page leaves the list blank and shows the "No result" view set in
        // initViews.
        emptyView.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void searchOnline(final String query) {
        startLoading();
        loadTask = new ActivityWorkerThread(activity) {
            @Override
            public void doWork() {
                // The callback replaces videos and nextUrl; if it does not run, videos stays the
                // empty list from startLoading and the empty view appears.
                YoutubeSearchParser.searchVideosWithMetadata(activity, query, new YoutubeSearchParser.VideoCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> _videos, String _nextUrl) {
                        videos = _videos;
                        nextUrl = _nextUrl;
                    }
                });
            }

            @Override
            public void onWorkFinished() {
                // The base class's handling runs before the results are shown.
                super.onWorkFinished();
                // Results are dropped if the mode changed while the search ran.
                if (settings.getSearchMode() == 1) {
                    showVideos();
                }
            }
        };
        loadTask.start();
    }

    /**
     * First step of mode 2: the page fetched from query becomes pageHtml, and message 1 resolves
     * it on the main looper.
     */
    public void searchLocal(final String query) {
        startLoading();
        loadTask = new ActivityWorkerThread(activity) {
            @Override
            public void doWork() {
                // A null page is turned into "" later by PlaylistIdFetcher.
                pageHtml = NetworkUtils.fetchUrlContent(activity, query);
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // Message 1 runs fetchVideoIds through messageHandler on the main looper.
                messageHandler.sendEmptyMessage(1);
            }
        };
        loadTask.start();
    }

    public void fetchVideoIds() {
        // Runs on the main thread, so the decoded text reaches onResult at once through
        // runOnUiThread.
        new PlaylistIdFetcher(activity).fetchPlaylistIds(pageHtml, new YoutubeSearchParser.ResultCallback() {
            @Override
            public void onResult(String result) {
                pageHtml = result;
                // Message 2 starts loadVideoPage on the decoded text.
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Last step of mode 2: parses the resolved page and replaces the shown list.
     */
    public void loadVideoPage() {
        // Makes videos a fresh empty list again before parsing fills it.
        startLoading();
        loadTask = new ActivityWorkerThread(activity) {
            @Override
            public void doWork() {
                // query still holds the search URL; pageHtml is the decoded page text.
                YoutubeSearchParser.parseCompactVideos(activity, query, pageHtml, new YoutubeSearchParser.VideoCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> _videos, String _nextUrl) {
                        videos = _videos;
                        nextUrl = _nextUrl;
                    }
                });
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // Unlike mode 1, the results are shown without checking the search mode.
                showVideos();
            }
        };
        loadTask.start();
    }

    public final void loadMore() {
        // The page load replaces any running load as the one loadTask tracks.
        if (loadTask != null) {
            loadTask.cancel();
        }
        // Without a continuation there are no more pages; reachedEnd stays true.
        if (TextUtils.isEmpty(nextUrl)) {
            reachedEnd = true;
            return;
        }
        // The null entry is the loading row, removed when the page arrives.
        videos.add(null);
        // Posted because loadMore runs inside onScrolled, where RecyclerView rejects adapter
        // change notifications.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The index is read when the runnable runs, e.g. 20 results plus the null row give
                // position 20.
                adapter.notifyItemInserted(videos.size() - 1);
            }
        });
        loadTask = new ActivityWorkerThread(activity) {
            // Starts empty, so a callback that never runs appends nothing.
            public ArrayList<VideoObject> results = new ArrayList<>();

            @Override
            public void doWork() {
                YoutubeSearchParser.VideoCallback callback = new YoutubeSearchParser.VideoCallback() {
                    @Override
                    public void onVideosLoaded(ArrayList<VideoObject> _videos, String _nextUrl) {
                        results = _videos;
                        // Overwrites the continuation; an empty value ends paging on the next
                        // loadMore.
                        nextUrl = _nextUrl;
                    }
                };
                // The mode is read when the page loads; any other mode leaves results empty and
                // nextUrl unchanged.
                if (settings.getSearchMode() == 1) {
                    YoutubeSearchParser.searchVideosWithDetails(activity, query, nextUrl, callback);
                } else if (settings.getSearchMode() == 2) {
                    YoutubeSearchParser.parseVideoContinuationResponse(activity, query, nextUrl, callback);
                }
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // Re-arms the scroll listener for the following page.
                reachedEnd = false;
                videos.remove(videos.size() - 1);
                // After the removal, size equals the loading row's old index, e.g. 21 items with
                // null at 20 leave size 20.
                adapter.notifyItemRemoved(videos.size());
                // Appended after the loading row is gone, so the new videos start where it was.
                adapter.addVideos(results);
            }
        };
        loadTask.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_search_fragment, container, false);
        // initViews runs before the view is returned, so viewsReady is already true once the view
        // exists.
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // The last load is cancelled together with the fragment.
            loadTask.cancel();
        }
    }

    /**
     * Must run before any search; viewsReady is set last.
     */
    public void initViews(View view) {
        activity = getActivity();
        settings = new AppPreferences(activity);
        // A plain VideoListAdapter, so search rows get the base row menu.
        adapter = new VideoListAdapter(activity);
        videos = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells RecyclerView its own size does not change with adapter content, so content changes
        // need no new layout of the list itself.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Close to the end of the list: load the next page, once.
                if (!reachedEnd && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Set before loadMore, so scroll events during the load do not start a second
                    // page.
                    reachedEnd = true;
                    loadMore();
                }
            }
        });
        adapter.setItemClickListener(new VideoListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the player with the adapter's whole list and the tapped position.
                AppUtils.openVideoPlayer(activity, adapter.getVideos(), position);
            }
        });
        recyclerView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.view_progressbar);
        // The progress bar and the empty view both stay hidden until the first search.
        progressBar.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No result");
        viewsReady = true;
    }
}
