/*
 * Checks favorites, history, recent videos and user playlists as the player and the list screens
 * fill and clear them. Each test starts a player service with a queue of two videos, a and b; play
 * hands the queue to the player and reports the page ready, after which the video shows in
 * history. Helpers drive the player's options popup, a row's popup menu and the latest dialog,
 * while ids and names turn lists into short strings such as "ba" or "Jazz2 Pop1" so whole orders
 * compare at once. Lists load off the main thread, so checks wait through TestSupport.waitUntil.
 */
package com.pelvovex.softin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;
import com.pelvovex.softin.helper.PlayerService;
import com.pelvovex.softin.model.VideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.ItemAdapter;
import unnamed.Playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favorites, history and the user's playlists, filled by the player and the rows' menus. */
@RunWith(RobolectricTestRunner.class)
public class StoredListsTest {
    /**
     * Two videos, a then b, each with a thumbnail URL built from its id; playlist thumbnails are
     * later compared against these.
     */
    private final ArrayList<VideoObject> queue = new ArrayList<>();
    private PlayerService player;

    @Before
    public void startPlayer() {
        for (String id : new String[]{"a", "b"}) {
            VideoObject video = new VideoObject();
            video.setVideoId(id);
            video.setTitle("Song " + id);
            video.setThumbnailUrl("https://i.ytimg.com/vi/" + id + "/mqdefault.jpg");
            video.setDuration(60);
            queue.add(video);
        }
        // setupService creates the service with its floating views; no screen is involved in
        // starting it.
        player = Robolectric.setupService(PlayerService.class);
    }

    // A row of a list (the open screen's video list) picks a video; the page then reports ready.
    private void play(int position) {
        // The service itself is the context given to the opener here.
        AppUtils.openVideoPlayer(player, queue, position);
        idle();
        ((PlayerService.JsBridge) shadowOf(player.webView).getJavascriptInterface("PlayerJavaInterface")).onPlayerReady();
        idle();
    }

    // The player's options popup: 0 adds to favorites, 1 to a playlist.
    private void playerOption(int item) {
        player.optionImage.performClick();
        // The options popup is a window added through the window manager, so the newest window
        // holds its list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(player.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        list.performItemClick(list, item, item);
        idle();
    }

    // A row's option button, then an item of its popup menu.
    private static void rowMenu(RecyclerView list, int row, int item) {
        idle();
        // Idles first so the recycler has laid out its rows and the view holder exists.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the menu item by id with flags 0, as a tap on it would.
        menu.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    // Types into the latest dialog's field (if text given) and presses its button.
    private static void answer(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null text skips typing, for dialogs that only need a button.
        if (text != null) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first view of the type, the view itself included, or
     * null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is not a group fails the instanceof test, so the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ids joined in list order, so "ba" means b listed above a.
     */
    private static String ids(List<VideoObject> videos) {
        StringBuilder out = new StringBuilder();
        for (VideoObject video : videos) {
            out.append(video.getVideoId());
        }
        return out.toString();
    }

    /**
     * Each playlist as its name followed by its video count, space separated: Jazz with two videos
     * becomes "Jazz2".
     */
    private static String names(ItemAdapter<Playlist> adapter) {
        StringBuilder out = new StringBuilder();
        for (Playlist playlist : adapter.getItems()) {
            out.append(playlist.getName()).append(playlist.getVideoCount()).append(' ');
        }
        return out.toString().trim();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void favoritesFromARowAndThePlayerListedAndCleared() {
        // One play puts a in history; its row menu then adds it to favorites.
        play(0);
        final HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        TestSupport.waitUntil(() -> history.videos.size() == 1);
        rowMenu((RecyclerView) history.findViewById(R.id.recycle_view), 0, R.id.menu_add_favorite);
        assertEquals("Video added to favorites successfully", toast());

        // b is added from the player's popup; adding it a second time is refused with its own
        // toast.
        play(1);
        playerOption(0);
        assertEquals("Video added to favorites successfully", toast());
        playerOption(0);
        assertEquals("This video already exists in the favorites", toast());

        final FavoriteActivity favorites = Robolectric.setupActivity(FavoriteActivity.class);
        // Favorites list the latest addition first: b, then a.
        TestSupport.waitUntil(() -> "ba".equals(ids(favorites.bookmarks)));
        // The menu action asks to clear the list and the positive button confirms; favorites empty
        // and the empty view shows, while history keeps both videos.
        assertTrue(shadowOf(favorites).clickMenuItem(R.id.action_menu));
        answer(null, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> favorites.bookmarks.isEmpty() && favorites.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, favorites.emptyView.getVisibility());
        TestSupport.waitUntil(() -> "ba".equals(ids(history.videos)));
    }

    @Test
    public void eachPlayMovesTheVideoToTheTopOfHistoryAndRecentUntilCleared() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Playing a, b, a moves each played video to the top, so history and recent both read a
        // above b with no duplicate.
        play(0);
        play(1);
        play(0);
        final HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        TestSupport.waitUntil(() -> "ab".equals(ids(history.videos)));
        TestSupport.waitUntil(() -> "ab".equals(ids(main.moreFragment.recentAdapter.getItems())));

        // Clearing history also empties the main screen's recent list; a later play starts history
        // again with b alone.
        assertTrue(shadowOf(history).clickMenuItem(R.id.action_menu));
        answer(null, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> history.videos.isEmpty() && history.historyAdapter.getItemCount() == 0);
        TestSupport.waitUntil(() -> main.moreFragment.recentAdapter.getItems().isEmpty());
        play(1);
        TestSupport.waitUntil(() -> "b".equals(ids(history.videos)));
    }

    @Test
    public void userPlaylistsMadeFilledEmptiedAndListed() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final unnamed.MoreFragment more = main.moreFragment;
        View page = more.getView();
        // A blank name is refused with a toast, and the next answer types into the latest dialog
        // again.
        page.findViewById(R.id.btn_add_new).performClick();
        answer("  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid playlist name", toast());
        answer("Rock", DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Rock0".equals(names(more.playlistAdapter)));
        // A second playlist with the same name is refused with a toast, and that dialog is then
        // cancelled.
        page.findViewById(R.id.btn_add_new).performClick();
        answer("Rock", DialogInterface.BUTTON_POSITIVE);
        assertTrue(toast(), toast().contains("already existed"));
        answer(null, DialogInterface.BUTTON_NEGATIVE);

        RecyclerView playlists = page.findViewById(R.id.recycler_view_playlist);
        // Renames the first playlist through its row menu.
        rowMenu(playlists, 0, R.id.menu_rename_playlist);
        answer("Jazz", DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Jazz0".equals(names(more.playlistAdapter)));

        // The player's popup asks the main screen for the add-to-playlist dialog.
        for (int i = 0; i < 3; i++) {
            // Plays a, b and a in turn and adds each to the first playlist; the third add finds a
            // already there, so Jazz ends with two videos.
            play(i % 2);
            playerOption(1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView choices = find(dialog.getWindow().getDecorView(), ListView.class);
            choices.performItemClick(choices, 0, 0);
            answer(null, DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("Video already exists in Playlist Jazz", toast());
        // The neutral button of the chooser creates a new playlist, Pop, which gets the current
        // video a and takes a's thumbnail.
        playerOption(1);
        answer(null, DialogInterface.BUTTON_NEUTRAL);
        answer("Pop", DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Jazz2 Pop1".equals(names(more.playlistAdapter)));
        assertEquals(queue.get(0).getThumbnailUrl(), more.playlistAdapter.getItems().get(1).getThumbnailUrl());
        // Deleting Pop leaves Jazz with its two videos, which the my-playlists screen lists as
        // well.
        rowMenu(playlists, 1, R.id.menu_delete_playlist);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "Jazz2".equals(names(more.playlistAdapter)));

        final MyPlaylistActivity mine = Robolectric.setupActivity(MyPlaylistActivity.class);
        TestSupport.waitUntil(() -> "Jazz2".equals(names(mine.playlistAdapter)));

        idle();
        // Tapping the playlist row starts the details screen, whose intent is taken and used to
        // build it.
        playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final VideoDetailsOfMyPlaylistIdActivity details =
                Robolectric.buildActivity(VideoDetailsOfMyPlaylistIdActivity.class, intent).setup().get();
        // Details list the latest addition first: b, then a.
        TestSupport.waitUntil(() -> "ba".equals(ids(details.videos)));
        // A row tapped while a refresh reloads plays the video it shows.
        idle();
        // A reload starts and row 1 is tapped before it finishes; the tap must play a, the video
        // that row shows.
        details.loadVideos();
        ((RecyclerView) details.findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("a", player.currentVideo.getVideoId());
        TestSupport.waitUntil(() -> "ba".equals(ids(details.videos)));
        // Removing b leaves a, drops the count to one and switches the playlist thumbnail to a's.
        rowMenu((RecyclerView) details.findViewById(R.id.recycle_view), 0, R.id.menu_remove_playlist);
        TestSupport.waitUntil(() -> "a".equals(ids(details.videos)) && "Jazz1".equals(names(more.playlistAdapter)));
        assertEquals(queue.get(0).getThumbnailUrl(), more.playlistAdapter.getItems().get(0).getThumbnailUrl());
        // Clearing the playlist empties it, sets the count to 0 and the thumbnail to an empty
        // string, and the my-playlists screen follows.
        assertTrue(shadowOf(details).clickMenuItem(R.id.action_menu));
        answer(null, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> details.videos.isEmpty() && "Jazz0".equals(names(more.playlistAdapter)));
        assertEquals("", more.playlistAdapter.getItems().get(0).getThumbnailUrl());
        TestSupport.waitUntil(() -> "Jazz0".equals(names(mine.playlistAdapter)));
    }

    // Opens the screen and waits for its first load.
    private static <T extends BaseAppCompatActivity> T open(Class<T> screen) {
        final T activity = Robolectric.setupActivity(screen);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void aMarkSetOnAQueuedVideoChangesOnlyItsOwnList() {
        // a goes into favorites, and favorites are then cleared.
        play(0);
        playerOption(0);
        FavoriteActivity favorites = open(FavoriteActivity.class);
        assertEquals("a", ids(favorites.bookmarks));
        assertTrue(shadowOf(favorites).clickMenuItem(R.id.action_menu));
        answer(null, DialogInterface.BUTTON_POSITIVE);

        // Next and back replay the same queued video: it goes up in history and stays out of favorites.
        player.nextImage.performClick();
        // After next to b and back to a, history holds a above b and favorites stay empty.
        player.backImage.performClick();
        HistoryActivity history = open(HistoryActivity.class);
        assertEquals("ab", ids(history.videos));
        assertEquals("", ids(open(FavoriteActivity.class).bookmarks));

        // With history cleared, adding from the player puts a in favorites but not in history.
        assertTrue(shadowOf(history).clickMenuItem(R.id.action_menu));
        answer(null, DialogInterface.BUTTON_POSITIVE);
        playerOption(0);
        assertEquals("a", ids(open(FavoriteActivity.class).bookmarks));
        assertEquals("", ids(open(HistoryActivity.class).videos));
        // A favorite played again from a list stays a favorite.
        play(0);
        // Playing a again lists it in history as well.
        assertEquals("a", ids(open(FavoriteActivity.class).bookmarks));
        assertEquals("a", ids(open(HistoryActivity.class).videos));
    }

    @Test
    public void backCollapsesTheExpandedPlayerBeforeClosingTheScreen() {
        play(0);
        HistoryActivity history = open(HistoryActivity.class);
        // Down and up at the same point and the same time make a tap, which expands the player.
        long now = android.os.SystemClock.uptimeMillis();
        player.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(player.isFullScreen);
        // The first back only collapses the player and the screen stays; the second back finishes
        // it.
        history.onBackPressed();
        idle();
        assertFalse(player.isFullScreen);
        assertFalse(history.isFinishing());
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }
}
