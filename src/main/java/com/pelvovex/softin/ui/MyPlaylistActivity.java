/*
 * Lists the user's playlists from PlaylistDbManager in a RecyclerView and shows an empty view when
 * there are none. The list reloads whenever the refresh-my-playlist broadcast arrives. Tapping a
 * playlist opens its videos in a local details screen, and the add menu item opens the
 * create-playlist dialog. Back and the toolbar arrow both either ask a floating player to show or
 * close the screen.
 */
package com.pelvovex.softin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.Playlist;
import unnamed.UserPlaylistAdapter;
import unnamed.PlaylistDbManager;
import unnamed.PlaylistDialogs;

public class MyPlaylistActivity extends BaseAppCompatActivity {
    public AppPreferences settings;
    public PlaylistDbManager playlistStore;
    public RecyclerView recyclerView;
    public UserPlaylistAdapter playlistAdapter;
    public ArrayList<Playlist> playlists;
    public ProgressBar progressBar;
    public View rootView;
    public View emptyView;
    public TextView emptyText;
    public ActivityWorkerThread loadTask;
    public Toolbar toolbar;
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check is needed because the filter also lets a second action through, and
            // that one must not trigger a reload.
            if (intent.getAction().equals("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST")) {
                MyPlaylistActivity.this.loadPlaylists();
            }
        }
    };

    public final void loadPlaylists() {
        // Cancelling keeps an older, slower load from overwriting the newer result.
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        // Reset before the load so a reader between start and finish sees an empty list, not the
        // previous one.
        this.playlists = new ArrayList<>();
        this.progressBar.setVisibility(View.VISIBLE);
        this.loadTask = new ActivityWorkerThread(this) {
            @Override
            public void doWork() {
                MyPlaylistActivity.this.playlists = MyPlaylistActivity.this.playlistStore.getPlaylists();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                MyPlaylistActivity.this.progressBar.setVisibility(View.GONE);
                MyPlaylistActivity.this.playlistAdapter.setItems(MyPlaylistActivity.this.playlists);
                // A null result and an empty one both show the empty view; for example 0 playlists
                // make it visible and 2 hide it.
                MyPlaylistActivity.this.emptyView.setVisibility(MyPlaylistActivity.this.playlists == null
                        || MyPlaylistActivity.this.playlists.size() <= 0 ? View.VISIBLE : View.GONE);
            }
        };
        this.loadTask.start();
    }

    // Only playlists without an external id are opened in the local details screen.
    public final void openPlaylistDetails(Playlist playlist) {
        if (TextUtils.isEmpty(playlist.getExternalId())) {
            Intent intent = new Intent(this, VideoDetailsOfMyPlaylistIdActivity.class);
            // The details screen receives the id and name under the keys playlistId and
            // playlistName.
            intent.putExtra("playlistId", playlist.getId());
            intent.putExtra("playlistName", playlist.getName());
            startActivity(intent);
        }
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
        intentFilter.addAction("action.videotube.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        registerReceiver(this.refreshReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // A size mode above zero, for example 1, is broadcast as showFloat and this screen stays
        // open; zero finishes it.
        if (this.settings.getPlayerSizeMode() > 0) {
            Intent intent = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", this.settings.getPlayerSizeMode());
            sendBroadcast(intent);
            return;
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_toolbar_recycleview);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the arrow through onBackPressed gives it the same float-player rule as
                // the back key.
                MyPlaylistActivity.this.onBackPressed();
            }
        });
        setTitle("My Playlist");
        this.settings = new AppPreferences(this);
        this.playlistStore = new PlaylistDbManager(this);
        this.rootView = findViewById(R.id.view_root);
        this.emptyView = findViewById(R.id.view_empty);
        this.emptyText = findViewById(R.id.txt_empty);
        this.progressBar = findViewById(R.id.progressbar);
        this.playlistAdapter = new UserPlaylistAdapter(this);
        this.recyclerView = findViewById(R.id.recycle_view);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.playlistAdapter);
        this.playlistAdapter.setOnItemClickListener(new UserPlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own list, which is the one loadPlaylists
                // handed over in setItems.
                MyPlaylistActivity.this.openPlaylistDetails(MyPlaylistActivity.this.playlistAdapter.getItems().get(position));
            }
        });
        loadPlaylists();
        registerRefreshReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing the single registration made in onCreate.
        unregisterReceiver(this.refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add) {
            // This screen reloads its own list only in onCreate and on the refresh broadcast, not
            // after the dialog returns.
            PlaylistDialogs.showCreatePlaylistDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
