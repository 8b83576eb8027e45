/*
 * Checks that swiping a row away in History and then in Favorites removes the video only from that
 * list. Two stored videos sit in both lists. On each screen the first row is swiped through the
 * ItemTouchHelper callback the screen attached. The test then waits for the screen's refresh
 * broadcast and reload, and compares the storage lists with the adapter. The History step must run
 * first, because the Favorites step expects storage that no longer has that history entry.
 */
package com.pelvovex.softin.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;
import com.pelvovex.softin.model.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultThumbnails;
import unnamed.VideoAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Swipe to delete in History and Favorites: the row leaves that list only, in storage and on screen. */
@RunWith(RobolectricTestRunner.class)
public class SwipeToDeleteTest {

    @Test
    public void swipedRowLeavesHistoryThenFavorites() {
        DefaultThumbnails store = new DefaultThumbnails(RuntimeEnvironment.getApplication());
        // Each video gets a history index and a favorite id equal to i, so both vid1 and vid2
        // appear in both lists.
        for (int i = 1; i <= 2; i++) {
            VideoObject video = new VideoObject();
            video.setVideoId("vid" + i);
            video.setTitle("Video " + i);
            video.setDuration(60);
            video.setHistoryIndex(i);
            video.setFavoriteId(i);
            store.addVideo(video);
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        swipeFirstRow(history, history.touchHelper, "action.videotube.playings.ACTION_REFRESH_HISTORY");
        // Only vid1 is left in history, so the swiped first row was vid2; getAll still holds both
        // because vid2 is still a favorite.
        assertEquals("vid1", ids(store.getRecentVideos()));
        assertEquals("vid2,vid1", ids(store.getAll()));
        assertEquals("vid1", ids(history.historyAdapter.getVideos()));

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        swipeFirstRow(favorites, favorites.itemTouchHelper, "action.videotube.playings.ACTION_REFESH_BOOKMARKS");
        // After the favorites swipe vid2 is gone from storage, while the history list still holds
        // vid1.
        assertEquals("vid1", ids(store.getAll()));
        assertEquals("vid1", ids(store.getRecentVideos()));
        assertEquals("vid1", ids(favorites.adapter.getVideos()));
    }

    /** Swipes the first of two rows through the callback the screen attached, and waits for the reload. */
    private static void swipeFirstRow(Activity activity, ItemTouchHelper helper, String refresh) {
        final RecyclerView list = activity.findViewById(R.id.recycle_view);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // The callback is read from ItemTouchHelper's private mCallback field, so the swipe runs
        // the screen's own handler without a drag gesture.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        final VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        final ArrayList<VideoObject> shown = adapter.getVideos();
        callback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The adapter drops the row at once, before any reload from storage.
        assertEquals(1, adapter.getItemCount());
        // The refresh broadcast follows and the screen reloads its list from storage.
        TestSupport.waitUntil(() -> lastBroadcast(activity, refresh));
        // The reference comparison passes only once the adapter holds a new list object, meaning
        // the reload replaced the list rather than the earlier in-place removal being seen.
        TestSupport.waitUntil(() -> adapter.getVideos() != shown && list.getChildCount() == 1);
    }

    private static boolean lastBroadcast(Activity activity, String action) {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the latest broadcast counts; with none sent yet the check is false and waitUntil
        // keeps polling.
        return !sent.isEmpty() && action.equals(sent.get(sent.size() - 1).getAction());
    }

    private static String ids(ArrayList<VideoObject> videos) {
        StringBuilder out = new StringBuilder();
        for (VideoObject video : videos) {
            // A comma goes before every id but the first, and an empty list gives "".
            out.append(out.length() > 0 ? "," : "").append(video.getVideoId());
        }
        return out.toString();
    }
}
