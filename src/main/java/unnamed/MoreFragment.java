/*
 * Builds a screen with three lists: the user's playlists from PlaylistDbManager, a fixed two-entry
 * History/Favorite menu, and a horizontal strip of recent videos from DefaultThumbnails.
 * onCreateView creates the stores and sets up each RecyclerView with its adapter and click
 * handler. It then starts background loads through ActivityWorkerThread, whose results reach the
 * adapters in onWorkFinished. A receiver registered on creation and unregistered in onDestroy
 * reloads playlists or history, or redraws the menu, when a refresh action arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;
import com.pelvovex.softin.ui.FavoriteActivity;
import com.pelvovex.softin.ui.HistoryActivity;
import com.pelvovex.softin.ui.VideoDetailsOfMyPlaylistIdActivity;

import java.util.ArrayList;

public class MoreFragment extends Fragment implements View.OnClickListener {

    public boolean isEnabled() {
        return true;
    }

    /**
     * Host activity captured in onCreateView; every setup, load, navigation and receiver call uses
     * it.
     */
    public Activity activity;

    public UserPlaylistAdapter playlistAdapter;
    public TextView playlistLabel;
    public RecentVideoAdapter recentAdapter;
    public PlaylistAdapter menuAdapter;
    public TextView recentLabel;
    /**
     * The last loader task of each kind is kept so a new load can cancel the previous one first.
     */
    public ActivityWorkerThread historyTask;
    public PlaylistDbManager playlistStore;
    public DefaultThumbnails recentRepository;
    public ActivityWorkerThread playlistTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_more, container, false);
        // activity, playlistStore and recentRepository must be set before the setup calls, which
        // load data through them.
        activity = getActivity();
        playlistStore = new PlaylistDbManager(activity);

        recentRepository = new DefaultThumbnails(activity);

        setupPlaylists(view);
        setupMenu(view);
        setupRecent(view);
        registerRefreshReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerRefreshReceiver in onCreateView; the same stored activity both
        // registers and unregisters the receiver.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Synthetic menu entries with fixed ids 5001 and 5000; the menu's click handler routes by
     * position, not by these ids.
     */
    public final Playlist createFavoriteItem() {
        Playlist playlist = new Playlist();
        playlist.setName("Favorite");
        playlist.setId(5001);
        return playlist;
    }

    public final Playlist createHistoryItem() {
        Playlist playlist = new Playlist();
        playlist.setName("History");
        playlist.setId(5000);
        return playlist;
    }

    /**
     * History at position 0 and Favorite at 1 must stay in this order to match the switch in
     * setupMenu's click listener.
     */
    public final void loadMenu() {
        ArrayList<Playlist> items = new ArrayList<>();
        items.add(createHistoryItem());
        items.add(createFavoriteItem());
        menuAdapter.setItems(items);
    }

    public final void setupMenu(View view) {
        final RecyclerView menusView = view.findViewById(R.id.recycler_view_2);

        menusView.hasFixedSize();

        // use a linear layout manager
        menusView.setLayoutManager(new LinearLayoutManager(activity));
        menusView.setNestedScrollingEnabled(false);
        // init the adapter
        menusView.setAdapter(menuAdapter = new PlaylistAdapter(activity));

        // init the adapter click listener
        menuAdapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions other than 0 and 1 do nothing.
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, HistoryActivity.class));
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, FavoriteActivity.class));
                        break;
                }
            }
        });

        // update data in adapter
        loadMenu();
    }

    public final void setupPlaylists(View view) {
        RecyclerView playlistsView = view.findViewById(R.id.recycler_view_playlist);

        playlistsView.hasFixedSize();

        // use a linear layout manager
        playlistsView.setLayoutManager(new LinearLayoutManager(activity));
        playlistsView.setNestedScrollingEnabled(false);
        // init the adapter
        playlistsView.setAdapter(playlistAdapter = new UserPlaylistAdapter(activity));

        // init the adapter click listener
        playlistAdapter.setOnItemClickListener(new UserPlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current item list, so it refers to whatever
                // setItems last supplied.
                Playlist playlist = playlistAdapter.getItems().get(position);
                openPlaylistDetails(playlist);
            }
        });

        ImageView addNewView = view.findViewById(R.id.btn_add_new);
        addNewView.setOnClickListener(this);

        playlistLabel = view.findViewById(R.id.txt_playlist);
        playlistLabel.setBackground(AppUtils.createTwoColorDrawable(
                ContextCompat.getColor(activity, R.color.view_content_background),
                Color.WHITE));

        // update data in adapter
        loadPlaylists();
    }

    public final void setupRecent(View view) {
        final RecyclerView recentView = view.findViewById(R.id.recycler_view_recent);

        recentView.hasFixedSize();

        // use a linear layout manager
        recentView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recentView.setNestedScrollingEnabled(false);
        // init the adapter
        recentView.setAdapter(recentAdapter = new RecentVideoAdapter(activity));

        // init the adapter click listener
        recentAdapter.setOnItemClickListener(new RecentVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The whole recent list and the tapped index are passed to the player, not just
                // the tapped video.
                AppUtils.openVideoPlayer(activity, recentAdapter.getItems(), position);
            }
        });

        recentLabel = view.findViewById(R.id.txt_recent);
        recentLabel.setBackground(AppUtils.createTwoColorDrawable(
                ContextCompat.getColor(activity, R.color.view_content_background),
                Color.WHITE));

        // update data in adapter
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener, in setupPlaylists.
        switch (v.getId()) {
            case R.id.btn_add_new:
                PlaylistDialogs.showCreatePlaylistDialog(activity);
                break;
        }
    }

    /**
     * Cancels any earlier playlist task before starting a new one; doWork reads from
     * playlistStore, and onWorkFinished hands the resulting list to the adapter.
     */
    public void loadPlaylists() {
        if (playlistTask != null) {
            playlistTask.cancel();
        }
        playlistTask = new ActivityWorkerThread(activity) {
            private ArrayList<Playlist> playlists = new ArrayList<>();

            @Override
            public void doWork() {
                playlists = playlistStore.getPlaylists();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                playlistAdapter.setItems(playlists);
            }
        };
        playlistTask.start();
    }

    /**
     * Same cancel-then-start pattern as loadPlaylists, here feeding recent videos from
     * recentRepository to the horizontal strip.
     */
    public final void loadHistory() {
        if (historyTask != null) {
            historyTask.cancel();
        }
        historyTask = new ActivityWorkerThread(activity) {
            private ArrayList<VideoObject> videos = new ArrayList<>();

            @Override
            public void doWork() {
                videos = recentRepository.getRecentVideos();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                recentAdapter.setItems(videos);
            }
        };
        historyTask.start();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A playlist refresh reloads from the database, a bookmarks refresh only redraws the
            // menu, and a history refresh reloads the recent strip and redraws the menu.
            String action = intent.getAction();
            if (action.equals("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST")) {
                loadPlaylists();
            } else if (action.equals("action.videotube.playings.ACTION_REFESH_BOOKMARKS")) {
                menuAdapter.notifyDataSetChanged();
            } else if (action.equals("action.videotube.playings.ACTION_REFRESH_HISTORY")) {
                loadHistory();
                menuAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * These three action strings must match the ones compared in refreshReceiver character for
     * character, or matching broadcasts are missed.
     */
    public final void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
        filter.addAction("action.videotube.playings.ACTION_REFESH_BOOKMARKS");
        filter.addAction("action.videotube.playings.ACTION_REFRESH_HISTORY");

        activity.registerReceiver(refreshReceiver, filter);
    }

    public final void openPlaylistDetails(Playlist playlist) {
        // Only playlists with no external id open the local playlist screen, which gets the id and
        // name as extras; taps on other playlists do nothing here.
        if (TextUtils.isEmpty(playlist.getExternalId())) {
            Intent intent = new Intent(activity, VideoDetailsOfMyPlaylistIdActivity.class);
            intent.putExtra("playlistId", playlist.getId());
            intent.putExtra("playlistName", playlist.getName());
            activity.startActivity(intent);
        }
    }
}
