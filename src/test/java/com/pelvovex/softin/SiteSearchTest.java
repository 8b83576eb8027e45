/*
 * Runs the search bar and the Search page's Video and Playlist tabs against the local video site,
 * which is started once per class. Before each test a fresh MainActivity is built and the Search
 * tab is opened. Queries go in through the search bar. Results arrive later, so the tests wait on
 * list contents with TestSupport.waitUntil. layout, scrollForMore and tapRow give the
 * RecyclerViews a fixed window size, so that rows get bound, later pages load and there are view
 * holders to click.
 */
package com.pelvovex.softin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvovex.softin.model.PlaylistObject;
import com.pelvovex.softin.model.VideoObject;
import com.pelvovex.softin.ui.VideoByPlaylistIdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.SearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search bar and the Search page's Video and Playlist tabs, against the video-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SiteSearchTest {
    private MainActivity main;
    private SearchFragment search;

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    @Before
    public void openSearchPage() {
        // A fresh activity for each test, so no query or list contents carry over between tests.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottom_search).performClick();
        // Read after the tab click, once the Search page is the current page.
        search = main.searchFragment;
    }

    /** Lays the window out so the lists bind their rows (and report scrolls). */
    public static void layout(android.app.Activity activity) {
        // Exact 1080×1920 measure specs stand in for a real screen. Without a layout pass,
        // RecyclerView binds no rows and findViewHolderForAdapterPosition finds nothing.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Scrolls the list to its last row and waits for the next page (its loading row, type 1, gone). */
    public static void scrollForMore(android.app.Activity activity, RecyclerView list) {
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        final int before = adapter.getItemCount();
        // Scrolling to the last row and laying out binds that row, which is what the paging tests
        // rely on to load the next page. The wait ends when the count has grown and the last row
        // is a data row (type 0), not the loading row. For example, in the video tab the count
        // goes from 10 to 14.
        list.scrollToPosition(before - 1);
        layout(activity);
        TestSupport.waitUntil(() -> adapter.getItemCount() > before && adapter.getItemViewType(adapter.getItemCount() - 1) == 0);
    }

    public static void tapRow(android.app.Activity activity, RecyclerView list, int position) {
        layout(activity);
        // layout runs first because the view holder exists only for rows that have been laid out.
        // Positions must therefore fall inside the laid-out window.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private EditText type(String text) {
        EditText input = main.findViewById(R.id.search_bar_text);
        input.requestFocus();
        input.setText(text);
        return input;
    }

    @Test
    public void typingListsSuggestionsAndChoosingOneSearches() {
        // Typing alone is enough to fetch suggestions. "northw" must give "northwind piano" first,
        // and tapping that row fills the field, runs the search so that every result is by
        // Northwind Piano, and empties the suggestion list.
        EditText input = type("northw");
        RecyclerView suggestions = main.findViewById(R.id.suggestions_list);
        TestSupport.waitUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        assertEquals("northwind piano", main.suggestionsAdapter.getItems().get(0).getText());

        tapRow(main, suggestions, 0);
        assertEquals("northwind piano", input.getText().toString());
        TestSupport.waitUntil(() -> search.videoFragment.adapter.getItemCount() > 0);
        for (VideoObject video : search.videoFragment.adapter.getVideos()) {
            assertEquals("Northwind Piano", video.getAuthor());
        }
        assertEquals(0, suggestions.getAdapter().getItemCount());
    }

    @Test
    public void videoTabListsPagesShowsNoResultAndPlays() {
        final List<Intent> played = new ArrayList<>();
        // Collects every play broadcast. Tapping a row must send exactly one, carrying the loaded
        // list and the index of the tapped row.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                played.add(intent);
            }
        }, new IntentFilter(AppUtils.ACTION_ITEM_LISTVIEW_CLICKED));
        RecyclerView list = search.videoFragment.recyclerView;

        type("piano").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page holds 10 results. After scrollForMore the total is 14, so the second page
        // adds 4.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        VideoObject first = search.videoFragment.adapter.getVideos().get(0);
        assertEquals("Moonlight Piano Evening", first.getTitle());
        assertEquals("Northwind Piano", first.getAuthor());
        assertEquals(215, first.getDuration());
        assertEquals(2195582L, first.getViewCount());
        assertEquals("2021-08-05", first.getPublishedDate());
        scrollForMore(main, list);
        assertEquals(14, list.getAdapter().getItemCount());

        tapRow(main, list, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, played.size());
        // The queue holds all 14 loaded videos, not just the first page, and videoPosition 2
        // matches the tapped row.
        ArrayList<VideoObject> queue = played.get(0).getParcelableArrayListExtra("videoLists");
        assertEquals(14, queue.size());
        assertEquals("Rainy Day Piano Improvisation", queue.get(2).getTitle());
        assertEquals(2, played.get(0).getIntExtra("videoPosition", -1));

        // A query with no matches shows the empty view reading "No result" and clears the list.
        type("qwxzy").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> search.videoFragment.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("No result", search.videoFragment.emptyText.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void playlistTabListsPagesAndOpensAPlaylist() {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView list = search.playlistFragment.recyclerView;
        type("mix").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        scrollForMore(main, list);
        // The playlist search pages from 10 rows to 12.
        assertEquals(12, list.getAdapter().getItemCount());

        tapRow(main, list, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoByPlaylistIdActivity.class.getName(), open.getComponent().getClassName());
        PlaylistObject chosen = open.getParcelableExtra("playlistObject");
        assertEquals("Northwind Piano Complete Mix", chosen.getTitle());

        // Built from the captured intent, so it lists the chosen playlist's videos: 10 at first,
        // then 12 after paging. The last of these must have a positive duration.
        VideoByPlaylistIdActivity playlist = Robolectric.buildActivity(VideoByPlaylistIdActivity.class, open).setup().get();
        TestSupport.waitUntil(() -> playlist.adapter.getItemCount() == 10);
        scrollForMore(playlist, playlist.recyclerView);
        assertEquals(12, playlist.adapter.getItemCount());
        assertTrue(playlist.adapter.getVideos().get(11).getDuration() > 0);

        // Built without the playlistObject extra, the activity lists nothing and shows txt_empty.
        VideoByPlaylistIdActivity empty = Robolectric.buildActivity(VideoByPlaylistIdActivity.class).setup().get();
        TestSupport.waitUntil(() -> empty.findViewById(R.id.txt_empty).isShown());
        assertEquals(0, empty.adapter.getItemCount());
    }
}
