/*
 * Walks the row menus of three list screens and checks where each menu item leads. Storage is
 * seeded with one playlist holding one video before the playlist screen opens. That screen's row
 * menu reaches the rename and delete dialogs, and a tap on the row opens the playlist's video
 * screen. That screen's row menu offers add to playlist, add to favorites and removal. A second
 * test shows that the History row menu has no removal item.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;
import com.pelvovex.softin.model.VideoObject;
import com.pelvovex.softin.ui.HistoryActivity;
import com.pelvovex.softin.ui.MyPlaylistActivity;
import com.pelvovex.softin.ui.VideoDetailsOfMyPlaylistIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows' menus: a user playlist's rename and delete, a playlist video's add and remove. */
@RunWith(RobolectricTestRunner.class)
public class RowMenusTest {

    @Test
    public void rowMenusReachTheirDialogs() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Playlist 1 named Mix and entry (1, vid1) put vid1 in that playlist; the video itself is
        // stored too, so the playlist's video screen has a row to show.
        new PlaylistDbManager(app).addPlaylist(new Playlist(1, "Mix", "", 1));
        new PlaylistVideoDao(app).addEntry(new PlaylistEntry(1, "vid1"));
        VideoObject video = new VideoObject();
        video.setVideoId("vid1");
        video.setTitle("Video 1");
        new DefaultThumbnails(app).addVideo(video);

        MyPlaylistActivity playlists = Robolectric.buildActivity(MyPlaylistActivity.class).setup().get();
        RecyclerView list = playlists.findViewById(R.id.recycle_view);
        PopupMenu menu = openRowMenu(list);
        // The same popup menu is reused for each action, and each action's dialog is read as the
        // latest dialog shown.
        menu.getMenu().performIdentifierAction(R.id.menu_rename_playlist, 0);
        assertEquals("Rename playlist", dialogText(androidx.appcompat.R.id.alertTitle));
        menu.getMenu().performIdentifierAction(R.id.menu_delete_playlist, 0);
        // The delete message includes the playlist's name.
        assertEquals("Do you want delete Mix?", dialogText(android.R.id.message));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        VideoDetailsOfMyPlaylistIdActivity videos = Robolectric.buildActivity(VideoDetailsOfMyPlaylistIdActivity.class,
                shadowOf(playlists).getNextStartedActivity()).setup().get();
        list = videos.findViewById(R.id.recycle_view);
        menu = openRowMenu(list);
        assertTrue(menu.getMenu().findItem(R.id.menu_remove_playlist).isVisible());
        menu.getMenu().performIdentifierAction(R.id.menu_add_playlist, 0);
        assertEquals("Add to Playlist", dialogText(androidx.appcompat.R.id.alertTitle));
        menu.getMenu().performIdentifierAction(R.id.menu_add_favorite, 0);
        assertEquals("Video added to favorites successfully", ShadowToast.getTextOfLatestToast());
        menu.getMenu().performIdentifierAction(R.id.menu_remove_playlist, 0);
        // Removal empties the list asynchronously, so the test polls before checking the empty
        // view.
        TestSupport.waitUntil(() -> videos.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());
    }

    /** Outside a user playlist (here History) a video row offers no removal: it has no playlist to leave. */
    @Test
    public void historyRowMenuHasNoRemoval() {
        VideoObject video = new VideoObject();
        video.setVideoId("vid1");
        // Only a history index is set, so the video shows in History and in no playlist.
        video.setHistoryIndex(1);
        new DefaultThumbnails(RuntimeEnvironment.getApplication()).addVideo(video);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        PopupMenu menu = openRowMenu((RecyclerView) history.findViewById(R.id.recycle_view));
        assertFalse(menu.getMenu().findItem(R.id.menu_remove_playlist).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.menu_add_favorite).isVisible());
    }

    /** Waits for the list's first row and taps its menu button. */
    private static PopupMenu openRowMenu(final RecyclerView list) {
        // Exactly one row must be laid out, so that findViewHolderForAdapterPosition(0) below
        // finds it.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_option).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing; a dismissed one fails here.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
