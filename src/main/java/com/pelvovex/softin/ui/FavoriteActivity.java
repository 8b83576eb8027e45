/*
 * Shows the saved favourite videos in a list and lets the user open them, swipe them away or clear
 * them all. onCreate builds the toolbar, RecyclerView and BookmarkAdapter, registers a receiver
 * for ACTION_REFESH_BOOKMARKS and starts loadBookmarks, which fetches the list through
 * DefaultThumbnails. Any ACTION_REFESH_BOOKMARKS broadcast, including the one sent after clearing,
 * reloads the list. Each load replaces the bookmarks field and updates the adapter contents, the
 * empty view and the clear menu item together. The screen relies on the activity and dataHelper
 * fields set in the inherited onCreate.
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
import unnamed.AppUtils;
import unnamed.BookmarkAdapter;
import unnamed.DefaultThumbnails;
import unnamed.SwipeToDeleteCallback;

public class FavoriteActivity extends BaseAppCompatActivity {

    public Toolbar toolbar;
    public View rootView;
    /**
     * Null until onCreateOptionsMenu runs, which is why every visibility change checks it.
     */
    public MenuItem clearMenuItem;
    /**
     * Replaced, not mutated, by loadBookmarks and clearFavorites; markAllDeleted walks whatever
     * list it holds at that moment.
     */
    public ArrayList<VideoObject> bookmarks;
    /**
     * The most recent load; a new loadBookmarks cancels it before starting another.
     */
    public ActivityWorkerThread loadTask;
    public DefaultThumbnails bookmarkDao;
    public BookmarkAdapter adapter;
    public ProgressBar progressBar;
    public View emptyView;
    public ItemTouchHelper itemTouchHelper;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must come first, because it sets activity and dataHelper, which the
        // layout manager, click listener and back handling use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);
        setupToolbar();
        bookmarkDao = new DefaultThumbnails(this);
        adapter = new BookmarkAdapter(this);
        bookmarks = new ArrayList<>();

        final RecyclerView recycleView = findViewById(R.id.recycle_view);
        recycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycleView.setLayoutManager(mLayoutManager);

        adapter.setOnItemClickListener(new BookmarkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Passes the adapter's whole list with the clicked index, so the player gets the
                // surrounding favourites as well as the tapped one.
                AppUtils.openVideoPlayer(activity, adapter.getVideos(), position);
            }
        });

        recycleView.setAdapter(adapter);
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        rootView = findViewById(R.id.view_root);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        TextView txtEmpty = findViewById(R.id.txt_empty);
        txtEmpty.setText("No result");

        // Registered here; the call in onResume finds it registered.
        registerRefreshReceiver();
        setTitle("Favorite");
        // Runs after progressBar is looked up, since loadBookmarks shows it immediately.
        loadBookmarks();
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        // SwipeToDeleteCallback works on the same adapter that backs this list.
        itemTouchHelper.attachToRecyclerView(recycleView);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow finishes with a slide-right animation instead of the default
                // transition.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_clear, menu);
        clearMenuItem = menu.findItem(R.id.action_menu);
        // When the menu is created the list may still be loading and empty, so this first state
        // can be hidden; loadBookmarks updates the item once the data arrives.
        if (bookmarks.size() > 0) {
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(true);
            }
        }else{
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration guarded by refreshRegistered.
        unregisterReceiver(refreshReceiver);
        if (hardwareReceiver != null) {
            hardwareReceiver.unregister();
            hardwareReceiver = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The clear item only opens a confirmation; deletion happens in clearFavorites once Ok is
        // pressed.
        if (id == R.id.action_menu) {
            showClearConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
    }

    // onCreate and onResume both register; onDestroy unregisters once.
    private boolean refreshRegistered = false;
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any refresh broadcast, including the one markAllDeleted sends, triggers a full
            // reload.
            if (intent.getAction().equals("action.videotube.playings.ACTION_REFESH_BOOKMARKS")) {
                loadBookmarks();
            }
        }
    };

    private void registerRefreshReceiver() {
        // The flag makes the onCreate and onResume calls register the receiver only once.
        if (refreshRegistered) {
            return;
        }
        refreshRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.playings.ACTION_REFESH_BOOKMARKS");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * doWork writes the changes, then onWorkFinished empties the shown list and reveals the empty
     * view.
     */
    public final void clearFavorites(){
        new ActivityWorkerThread(FavoriteActivity.this) {
            @Override
            public void doWork() {
                markAllDeleted();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                bookmarks = new ArrayList<>();
                adapter.setVideos(bookmarks);
                emptyView.setVisibility(View.VISIBLE);

            }
        }.start();
    }

    public final void showClearConfirmDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(activity);
        builder.setTitle(activity.getResources().getString(R.string.confirm));
        builder.setMessage(activity.getResources().getString(R.string.message_confirm_delete_all_item_of_favorite));
        builder.setCancelable(true);
        // A null listener means Cancel just dismisses the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearFavorites();
            }
        });
        builder.show();
    }


    public final void loadBookmarks() {
        // Cancels the previous load before a new one starts, for example when a refresh broadcast
        // arrives while the first load is still running.
        if (loadTask != null) {
            loadTask.cancel();
        }
        progressBar.setVisibility(View.VISIBLE);

        // bookmarks is reset to an empty list before the load, so code that reads it meanwhile
        // sees no items instead of the old ones.
        bookmarks = new ArrayList<>();
        loadTask = new ActivityWorkerThread(FavoriteActivity.this) {
            @Override
            public void doWork() {
                bookmarks = bookmarkDao.getAll();

            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                progressBar.setVisibility(View.GONE);
                adapter.setVideos(bookmarks);
                // Example: if getAll returns 3 items, the empty view hides and the clear item
                // shows; with 0 items the reverse happens.
                if (bookmarks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (clearMenuItem != null) {
                        clearMenuItem.setVisible(true);
                    }
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                    if (clearMenuItem != null) {
                        clearMenuItem.setVisible(false);
                    }

                }
            }
        };
        loadTask.start();
    }


    /**
     * Does not call super: when the player size mode is above zero, the activity stays open and
     * only asks the floating player to show, so mode 2 is sent as showFloat=2; with 0 or less it
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if(dataHelper.getPlayerSizeMode()>0){
            Intent i = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
            i.putExtra("showFloat", dataHelper.getPlayerSizeMode());
            sendBroadcast(i);
        }else{
            finish();
        }
    }

    /**
     * Every changed video is passed to updateVideo before the refresh broadcast, so the reload
     * that broadcast triggers starts only after all updates have been issued.
     */
    public void markAllDeleted(){
        // Only the bookmarks currently loaded in memory are touched. Each one gets setFavoriteId(0)
        // and is written back.
        for(VideoObject obj: bookmarks){
            obj.setFavoriteId(0);
            bookmarkDao.updateVideo(obj);
        }
        Intent broadcast = new Intent("action.videotube.playings.ACTION_REFESH_BOOKMARKS");
        activity.sendBroadcast(broadcast);
    }
}
