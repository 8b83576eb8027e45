/*
 * Reuses VideoListAdapter's rows for stored videos and replaces only the row menu. The menu offers
 * add to playlist, add to favorites and remove from playlist, each passed to PlaylistDialogs with
 * the row's video. The remove item is visible only when the hosting activity is
 * VideoDetailsOfMyPlaylistIdActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.VideoObject;
import com.pelvovex.softin.ui.VideoDetailsOfMyPlaylistIdActivity;

/**
 * Stored videos (history, a user playlist's videos) in the rows of {@link VideoListAdapter}.
 */
public class VideoAdapter extends VideoListAdapter {

    public interface OnItemClickListener extends ItemClickListener {
    }

    public VideoAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The listener is passed on to setItemClickListener, so a VideoAdapter.OnItemClickListener
     * serves as the base adapter's listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        setItemClickListener(listener);
    }

    /**
     * The row menu of {@link VideoListAdapter}, plus removal while the list is a user playlist.
     */
    @Override
    public void showPopupMenu(View view, final VideoObject video, int position) {
        PopupMenu popup = AppUtils.createPopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.menu_item_video, popup.getMenu());
        // Visibility is decided from the activity's class each time the menu opens; on any other
        // screen the item stays hidden and cannot be chosen.
        popup.getMenu().findItem(R.id.menu_remove_playlist)
                .setVisible(activity instanceof VideoDetailsOfMyPlaylistIdActivity);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_add_playlist:
                        PlaylistDialogs.showAddToPlaylistDialog(activity, video);
                        return true;
                    case R.id.menu_add_favorite:
                        PlaylistDialogs.addToFavorites(activity, video);
                        return true;
                    case R.id.menu_remove_playlist:
                        // Only the activity and the video are passed; no playlist id is given
                        // here.
                        PlaylistDialogs.removeFromPlaylist(activity, video);
                        return true;
                    default:
                        // Items not listed here are left unhandled.
                        return false;
                }
            }
        });
        popup.show();
    }
}
