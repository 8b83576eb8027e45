/*
 * Shows the videos of one saved playlist, picked by the intent's "playlistId" extra, and lets the
 * user clear them. onCreate wires the views, reads the id, registers a receiver for the refresh
 * action and calls loadVideos. loadVideos fetches on an ActivityWorkerThread and, when the work
 * finishes, fills the adapter and sets the progress bar, the empty view and the clear menu item.
 * Clearing goes from a confirm dialog to clearPlaylist, which deletes in the background and
 * broadcasts that same refresh action, so this screen reloads as well. Tapping an item opens the
 * player with the adapter's list and the tapped position.
 */
package com.pelvovex.softin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DefaultThumbnails;
import unnamed.Playlist;
import unnamed.PlaylistDbManager;
import unnamed.PlaylistVideoDao;
import unnamed.VideoAdapter;

public class VideoDetailsOfMyPlaylistIdActivity extends BaseAppCompatActivity {

    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public View rootView;
    public ProgressBar progressBar;
    public MenuItem clearMenuItem;
    public ArrayList<VideoObject> videos;
    /**
     * Its getPlayerSizeMode value decides what back does.
     */
    public AppPreferences floatHelper;
    /**
     * The load in progress, kept so a later loadVideos can cancel it first.
     */
    public ActivityWorkerThread loadTask;
    public DefaultThumbnails dataSource;
    public PlaylistDbManager playlistRepo;
    public PlaylistVideoDao playlistDao;
    /**
     * Stays 0 unless readPlaylistExtras finds a "playlistId" extra.
     */
    public int playlistId = 0;
    public View emptyView;
    public TextView emptyText;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Back only closes the screen when getPlayerSizeMode() is 0 or less; otherwise it broadcasts
        // the float-show action with that value and the activity stays open.
        if (floatHelper.getPlayerSizeMode() > 0) {
            Intent i = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
            // The extra carries the positive size mode that made this branch run.
            i.putExtra("showFloat", floatHelper.getPlayerSizeMode());
            sendBroadcast(i);
        }
        else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        floatHelper = new AppPreferences(this);
        dataSource = new DefaultThumbnails(activity);
        playlistRepo = new PlaylistDbManager(activity);
        playlistDao = new PlaylistVideoDao(activity);
        // Must run before loadVideos, because the worker's doWork reads playlistId.
        playlistId = readPlaylistExtras();
        adapter = new VideoAdapter(this);
        // Set up before any load finishes, so onCreateOptionsMenu can call size() without a load
        // having completed.
        videos = new ArrayList<VideoObject>();
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the list the adapter shows plus the tapped index; a reload replaces videos
                // before the adapter.
                AppUtils.openVideoPlayer(activity, adapter.getVideos(), position);
            }
        });
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.progressbar);
        // Hidden at first; loadVideos shows it while fetching.
        progressBar.setVisibility(View.GONE);
        rootView = findViewById(R.id.view_root);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");
        // Registered before the first load so refresh broadcasts sent during it are caught.
        registerRefreshReceiver();
        loadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_action_clear, menu);
        clearMenuItem = menu.findItem(R.id.action_menu);
        // The menu may be built before or after the load finishes, so visibility is set both here
        // and in the load's onWorkFinished.
        if(videos.size() > 0)
        {
            if(clearMenuItem != null) clearMenuItem.setVisible(true);
        }
        else
        {
            if(clearMenuItem != null) clearMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Only valid because onCreate always registers refreshReceiver; a second unregister of the
        // same receiver would throw.
        unregisterReceiver(refreshReceiver);
        if(hardwareReceiver != null) {
            hardwareReceiver.unregister();
            // Cleared after unregistering so a later pass cannot unregister it twice.
            hardwareReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if(menuItemId == R.id.action_menu)
        {
            showClearConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onCreate the refreshRegistered guard makes this a no-op.
        registerRefreshReceiver();
    }

    /**
     * Returns the extra when present, otherwise the current playlistId (0 on a fresh activity); it
     * also sets the title from "playlistName" in the same step.
     */
    public final int readPlaylistExtras() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if(extras.containsKey("playlistId")) {
                playlistId = extras.getInt("playlistId");
                setTitle(extras.getString("playlistName"));
            }
        }
        return playlistId;
    }

    // ------------------------
    // Videos view
    // ------------------------

    public final void loadVideos() {
        // Cancels the earlier load first, for example when a refresh broadcast arrives while a
        // load is still running.
        if(loadTask != null) {
            loadTask.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);
        // The list is replaced, not cleared, so the adapter keeps its old list until
        // onWorkFinished hands over the new one.
        videos = new ArrayList<VideoObject>();
        loadTask = new ActivityWorkerThread(this) {

            @Override
            public void doWork() {
                // Assigned on the worker thread; onWorkFinished reads the result to fill the adapter.
                videos = dataSource.getPlaylistVideos(playlistId);
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                progressBar.setVisibility(View.GONE);
                // Views are only touched here, after doWork has assigned the result.
                adapter.setVideos(videos);
                if(videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // clearMenuItem is null if the menu isn't built yet; onCreateOptionsMenu then
                    // sets visibility from videos.
                    if (clearMenuItem != null) clearMenuItem.setVisible(true);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (clearMenuItem != null) clearMenuItem.setVisible(false);
                }
            }
        };
        loadTask.start();
    }

    // ------------------------
    // Broadcast receiver
    // ------------------------

    // onCreate and onResume both register; onDestroy unregisters once.
    private boolean refreshRegistered = false;
    /**
     * Reacts only to the refresh action by reloading. This includes the broadcast
     * clearPlaylistInDb sends, so clearing here also triggers a reload here.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if(intentAction.equals("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST")) {
                loadVideos();
            }
        }
    };

    private void registerRefreshReceiver() {
        // Prevents a double registration when both onCreate and onResume call this.
        if (refreshRegistered) {
            return;
        }
        refreshRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
        registerReceiver(refreshReceiver, intentFilter);
    }

    // Clear my playlist

    public final void showClearConfirmDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(activity);
        builder.setTitle(getResources().getString(R.string.confirm));
        builder.setMessage(getResources().getString(R.string.message_confirm_delete_all_item_of_playlist));
        builder.setCancelable(true);
        // A null listener means Cancel only dismisses; setCancelable also allows back or an
        // outside tap.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearPlaylist();
            }
        });
        builder.show();
    }

    public final void clearPlaylist() {
        // The database work runs in doWork and the views are reset in onWorkFinished.
        new ActivityWorkerThread(this) {

            @Override
            public void doWork() {
                clearPlaylistInDb();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                // A fresh empty list always takes the else branch and shows the empty view. The
                // clear item is hidden later by the reload that the refresh broadcast starts.
                videos = new ArrayList<VideoObject>();
                adapter.setVideos(videos);
                if(videos.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It deletes the playlist's video rows, rewrites the playlist
     * record under the same id with the other fields set to "", "" and 0, then broadcasts refresh
     * so every registered screen reloads.
     */
    public void clearPlaylistInDb() {
        playlistDao.deleteByPlaylistId(playlistId);
        playlistRepo.updatePlaylist(new Playlist(this.playlistId, "", "", 0));
        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_MYPLAYLIST");
        activity.sendBroadcast(intent);
    }
}
