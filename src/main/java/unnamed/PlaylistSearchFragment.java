/*
 * Shows playlist search results in a RecyclerView and pages through them as the user scrolls.
 * submitQuery turns raw text into a search URL, and search dispatches on the search mode. Mode 1
 * runs searchOnline. Mode 2 runs a chain: searchLocal fetches content into playlistId, message 1
 * resolves it with fetchPlaylistUrl, and message 2 shows it with loadPlaylistPage. loadTask tracks
 * a single worker, and each method that starts one cancels the previous one first. Near the end of
 * the list, the scroll listener calls loadMore, which hands off to LoadMoreTask, and reachedEnd
 * stops a second load from starting meanwhile.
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
import com.pelvovex.softin.model.PlaylistObject;

import java.util.ArrayList;

public class PlaylistSearchFragment extends Fragment {
    public Activity activity;
    public PlaylistAdapter2 adapter;
    public ArrayList<PlaylistObject> playlist;
    public TextView emptyText;
    public View emptyView;
    public View progressBar;
    public AppPreferences settings;
    public RecyclerView recyclerView;
    public String query;
    /**
     * Set last in initViews. search, searchLocal and submitQuery do nothing until then, because
     * they use the views, settings and adapter.
     */
    public boolean viewsReady = false;
    public ActivityWorkerThread loadTask;
    /**
     * True while a page load is pending or when no next page exists, and it blocks the scroll
     * listener from calling loadMore.
     */
    public boolean reachedEnd;
    /**
     * loadMore fires once the last visible position is within visibleThreshold of the item count.
     * For example, with 20 items it fires when position 15 is visible, because 20 <= 15 + 5.
     */
    public int lastVisibleItem, totalItemCount,
            visibleThreshold = 5;
    /**
     * Starts empty, so the first non-empty query always counts as new.
     */
    public String lastQuery = "";
    /**
     * Set by each result callback, and an empty or null value means there is no further page.
     */
    public String nextUrl;
    /**
     * Holds the content fetched by searchLocal until fetchPlaylistUrl replaces it with the
     * resolved id.
     */
    public String playlistId;
    // 1: resolve the playlist id, 2: load the playlist page
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler runs on the main looper, so both steps run on the UI thread even when a
            // worker callback sends the message; loadPlaylistPage needs this because it changes
            // view visibility.
            switch (msg.what) {
                case 1:
                    fetchPlaylistUrl();
                    break;
                case 2:
                    loadPlaylistPage();
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    public void search(String query) {
        if (viewsReady) {
            // Search modes other than 1 and 2 start nothing.
            if (settings.getSearchMode() == 1) {
                searchOnline(query);
            } else if (settings.getSearchMode() == 2) {
                searchLocal(query);
            }
        }
    }

    public void onQueryTextChange(String newText) {
        // Runs on every text change, and submitQuery filters out empty and repeated text.
        submitQuery(newText);
    }

    /**
     * Starts a fresh first page: it cancels the previous task, shows the progress bar, fetches
     * results and their continuation URL on a worker, and then fills the adapter.
     */
    public void searchOnline(final String query) {
        if (loadTask != null) {
            loadTask.cancel();
        }

        playlist = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new ActivityWorkerThread(activity) {
            @Override
            public void doWork() {
                YoutubeSearchParser.searchPlaylistsFromApi(activity,
                        query, new YoutubeSearchParser.PlaylistCallback() {
                            @Override
                            public void onPlaylistsLoaded(ArrayList<PlaylistObject> _playlist, String _nextUrl) {
                                playlist = _playlist;
                                nextUrl = _nextUrl;
                            }
                        });
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // If the search mode changed away from 1 while the request ran, the views are left
                // as they are.
                if (settings.getSearchMode() == 1) {
                    reachedEnd = false;
                    adapter.setItems(playlist);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Shows the "No result" text when the page came back empty.
                    if (playlist.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else emptyText.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    /**
     * Second step of mode 2: it replaces playlistId with the fetched result and queues message 2
     * to load the page. It starts no loadTask, so a later search cannot cancel this step.
     */
    public void fetchPlaylistUrl() {
        PlaylistIdFetcher parser = new PlaylistIdFetcher(activity);
        parser.fetchPlaylistIds(playlistId, new YoutubeSearchParser.ResultCallback() {
            @Override
            public void onResult(String result) {
                playlistId = result;
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.playlist_search_fragment, container, false);
        initViews(v);
        return v;
    }

    /**
     * Final step of mode 2: it loads the playlists for playlistId and shows them as the first
     * page, like searchOnline but without the search-mode check.
     */
    public void loadPlaylistPage() {
        if (loadTask != null) {
            loadTask.cancel();
        }

        playlist = new ArrayList<>();
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new ActivityWorkerThread(activity) {
            @Override
            public void doWork() {
                YoutubeSearchParser.parseCompactPlaylists(activity,
                        query, playlistId, new YoutubeSearchParser.PlaylistCallback() {
                            @Override
                            public void onPlaylistsLoaded(ArrayList<PlaylistObject> _playlist, String _nextUrl) {
                                playlist = _playlist;
                                nextUrl = _nextUrl;
                            }
                        });
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                reachedEnd = false;
                adapter.setItems(playlist);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (playlist.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                } else emptyText.setVisibility(View.VISIBLE);
            }
        };
        loadTask.start();
    }

    /**
     * Must run before any search. viewsReady is set only after every view, the settings and the
     * adapter are assigned.
     */
    public void initViews(View view) {
        activity = getActivity();
        settings = new AppPreferences(activity);
        adapter = new PlaylistAdapter2(activity);
        playlist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both counts are recomputed on every scroll event, so the threshold check uses
                // the current list length, including any placeholder.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager
                        .findLastVisibleItemPosition();
                // Only the first scroll past the threshold calls loadMore, because reachedEnd
                // stays true until a load finishes or a new first page is shown.
                if (!reachedEnd
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Close to the end of the list: load the next page
                    reachedEnd = true;
                    loadMore();
                }
            }
        });
        adapter.setOnItemClickListener(new PlaylistAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.openPlaylistActivity(activity, adapter.getItems().get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.view_progressbar);
        // The progress bar and empty view stay hidden until a search starts.
        progressBar.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = view.findViewById(R.id.txt_empty);
        emptyText.setText("No result");
        viewsReady = true;
    }

    public void submitQuery(String query) {
        // Empty text and a repeat of the last query are ignored, except that a repeat runs again
        // while the adapter is empty, such as after a search that found nothing.
        if (viewsReady && !TextUtils.isEmpty(query) && (!lastQuery.equals(query) || adapter.getItemCount() == 0)) {
            lastQuery = query;
            // query holds the built URL, while lastQuery keeps the raw text for the comparison.
            this.query = UrlUtils.searchPlaylistUrl(settings, query);
            search(this.query);
        }
    }

    /**
     * Cancels the running task, then either marks the end when there is no nextUrl, or appends a
     * null placeholder and starts LoadMoreTask, which removes that placeholder when it finishes.
     */
    public final void loadMore() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        if (TextUtils.isEmpty(nextUrl)) {
            // reachedEnd stays true, so the scroll listener stops calling loadMore.
            reachedEnd = true;
            return;
        }

        playlist.add(null);
        // The notification is posted instead of sent at once because loadMore runs inside
        // onScrolled, during the RecyclerView's scroll pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // With 20 items plus the placeholder, size() is 21 and position 20 is announced.
                adapter.notifyItemInserted(playlist.size() - 1);
            }
        });

        loadTask = new LoadMoreTask(this, activity);
        loadTask.start();
    }

    /**
     * First step of mode 2: it fetches the content at the query URL into playlistId on a worker,
     * then sends message 1.
     */
    public void searchLocal(final String query) {
        if (viewsReady) {
            if (loadTask != null) {
                loadTask.cancel();
            }

            playlist = new ArrayList<>();
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadTask = new ActivityWorkerThread(activity) {
                @Override
                public void doWork() {
                    playlistId = NetworkUtils.fetchUrlContent(activity, query);
                }

                @Override
                public void onWorkFinished() {
                    super.onWorkFinished();
                    // The chain continues through messageHandler instead of calling
                    // fetchPlaylistUrl directly, so the next step starts from the main looper.
                    messageHandler.sendEmptyMessage(1);
                }
            };
            loadTask.start();
        }
    }
}
