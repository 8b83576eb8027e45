/*
 * Shows the recently watched videos in a list, read from a DefaultThumbnails store by loadHistory
 * and handed to a VideoAdapter. An empty view and a clear menu item are switched on or off by
 * whether the list has entries. A broadcast with the refresh-history action reloads the list.
 * clearAll resets each loaded video through resetAllProgress, which itself sends that broadcast,
 * so a clear ends with a fresh load from the store. Items open in the player on tap or go by
 * swipe, and back either asks a floating player to show or closes the screen.
 */
package com.pelvovex.softin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DefaultThumbnails;
import unnamed.SwipeToDeleteCallback;
import unnamed.VideoAdapter;

public class HistoryActivity extends BaseAppCompatActivity {
    /**
     * Read only for the player size mode, which decides what back does.
     */
    public AppPreferences floatHelper;
    public ActivityWorkerThread loadTask;
    public MenuItem actionMenuItem;
    /**
     * The list last loaded or cleared; onCreateOptionsMenu and resetAllProgress both read it, so
     * it is reset to empty before each load.
     */
    public ArrayList<VideoObject> videos;
    public VideoAdapter historyAdapter;
    public DefaultThumbnails historyStore;
    public ProgressBar progressBar;
    public View rootView;
    public View emptyView;
    public ItemTouchHelper touchHelper;
    public Toolbar toolbar;
    // onCreate and onResume both register; onDestroy unregisters once.
    private boolean refreshRegistered = false;
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for this one action; a match reloads the whole list from
            // the store rather than patching it.
            if (intent.getAction().equals("action.videotube.playings.ACTION_REFRESH_HISTORY")) {
                HistoryActivity.this.loadHistory();
            }
        }
    };

    public final void showClearDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(this.activity);
        builder.setTitle(getResources().getString(R.string.confirm));
        builder.setMessage(getResources().getString(R.string.message_confirm_delete_all_item_of_history));
        builder.setCancelable(true);
        // Cancel and a tap outside only dismiss the dialog; only Ok reaches clearAll.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                HistoryActivity.this.clearAll();
            }
        });
        builder.show();
    }

    public final void loadHistory() {
        // Cancelling the previous task keeps an older load from finishing after this one and
        // overwriting videos.
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        this.progressBar.setVisibility(View.VISIBLE);
        // Emptying the list first means a menu created while loading starts with the clear item
        // hidden.
        this.videos = new ArrayList<>();
        this.loadTask = new ActivityWorkerThread(this) {
            @Override
            public void doWork() {
                HistoryActivity.this.videos = HistoryActivity.this.historyStore.getRecentVideos();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                HistoryActivity.this.progressBar.setVisibility(View.GONE);
                HistoryActivity.this.historyAdapter.setVideos(HistoryActivity.this.videos);
                // For example three videos hide the empty view and show the clear item; zero
                // videos show the empty view and hide the item.
                if (HistoryActivity.this.videos.size() > 0) {
                    HistoryActivity.this.emptyView.setVisibility(View.GONE);
                    // The menu may not exist yet when the load finishes; onCreateOptionsMenu then
                    // applies the same rule from videos.
                    if (HistoryActivity.this.actionMenuItem != null) {
                        HistoryActivity.this.actionMenuItem.setVisible(true);
                    }
                    return;
                }
                HistoryActivity.this.emptyView.setVisibility(View.VISIBLE);
                if (HistoryActivity.this.actionMenuItem != null) {
                    HistoryActivity.this.actionMenuItem.setVisible(false);
                }
            }
        };
        this.loadTask.start();
    }

    private void registerRefreshReceiver() {
        // Without this guard the onResume call would register the same receiver a second time.
        if (this.refreshRegistered) {
            return;
        }
        this.refreshRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.videotube.playings.ACTION_REFRESH_HISTORY");
        registerReceiver(this.refreshReceiver, intentFilter);
    }

    /**
     * resetAllProgress runs in doWork; the finish step empties the list and shows the empty view,
     * and the broadcast sent by resetAllProgress makes loadHistory show what the store now holds.
     */
    public final void clearAll() {
        new ActivityWorkerThread(this) {
            @Override
            public void doWork() {
                HistoryActivity.this.resetAllProgress();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                HistoryActivity.this.videos = new ArrayList<>();
                HistoryActivity.this.historyAdapter.setVideos(HistoryActivity.this.videos);
                HistoryActivity.this.emptyView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // A mode above zero, for example 2, is sent as showFloat and the screen stays open; zero
        // closes it.
        if (this.floatHelper.getPlayerSizeMode() > 0) {
            Intent intent = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", this.floatHelper.getPlayerSizeMode());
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow finishes whatever the player size mode is, with its own transition
                // animation.
                HistoryActivity.this.finish();
                HistoryActivity.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        this.floatHelper = new AppPreferences(this);
        this.historyStore = new DefaultThumbnails(this);
        this.historyAdapter = new VideoAdapter(this);
        this.videos = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.historyAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The player receives the adapter's whole list and the tapped position, not a
                // single video.
                AppUtils.openVideoPlayer(HistoryActivity.this.activity, HistoryActivity.this.historyAdapter.getVideos(), position);
            }
        });
        recyclerView.setAdapter(this.historyAdapter);
        this.progressBar = findViewById(R.id.progressbar);
        // Hidden until loadHistory shows it.
        this.progressBar.setVisibility(View.GONE);
        this.rootView = findViewById(R.id.view_root);
        this.emptyView = findViewById(R.id.view_empty);
        this.emptyView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_empty)).setText("No result");
        registerRefreshReceiver();
        setTitle("History");
        // The load starts once the adapter is set on the list, since onWorkFinished writes into
        // that adapter.
        loadHistory();
        this.touchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(this.historyAdapter));
        this.touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_clear, menu);
        this.actionMenuItem = menu.findItem(R.id.action_menu);
        // Covers a load that finished before the menu existed, when actionMenuItem was still null.
        if (this.videos.size() > 0) {
            if (this.actionMenuItem != null) {
                this.actionMenuItem.setVisible(true);
            }
        } else {
            if (this.actionMenuItem != null) {
                this.actionMenuItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.refreshReceiver);
        // The inherited hardwareReceiver is set to null after unregistering, so this code never
        // releases it twice.
        if (this.hardwareReceiver != null) {
            this.hardwareReceiver.unregister();
            this.hardwareReceiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning true consumes the clear item; any other item goes to the base class.
        if (menuItem.getItemId() == R.id.action_menu) {
            showClearDialog();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen registers again only if the flag says the receiver is not
        // registered yet.
        registerRefreshReceiver();
    }

    // Clears the watched mark of every listed video and asks the list to reload.
    public void resetAllProgress() {
        // Walks only the currently loaded list; each video has its history index set to 0 and is
        // written back with updateVideo.
        for (VideoObject videoObject : this.videos) {
            videoObject.setHistoryIndex(0);
            this.historyStore.updateVideo(videoObject);
        }
        // This broadcast reaches refreshReceiver in this activity, which calls loadHistory.
        Intent intent = new Intent("action.videotube.playings.ACTION_REFRESH_HISTORY");
        this.activity.sendBroadcast(intent);
    }

}
