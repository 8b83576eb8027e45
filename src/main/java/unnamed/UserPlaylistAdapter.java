/*
 * Shows each of the user's playlists with its thumbnail, name and pluralized video count. The
 * option button on a row opens a popup menu. Its rename and delete items hand that row's Playlist
 * to PlaylistDialogs, which does the work.
 */
package unnamed;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvovex.softin.R;

/**
 * The user's own playlists; each row's menu renames or deletes its playlist.
 */
public class UserPlaylistAdapter extends ItemAdapter<Playlist> {

    public UserPlaylistAdapter(Activity activity) {
        super(activity, R.layout.item_user_playlist);
    }

    @Override
    public void bind(View itemView, final Playlist playlist) {
        loadImage(itemView.findViewById(R.id.img_thumb), playlist.getThumbnailUrl());
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(playlist.getName());
        int count = playlist.getVideoCount();
        ((TextView) itemView.findViewById(R.id.txt_count)).setText(activity.getResources().getQuantityString(R.plurals.video_count, count, count));
        // The listener is set again on every bind, so a recycled row acts on the playlist it shows
        // now, not the one it showed before.
        itemView.findViewById(R.id.btn_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, playlist);
            }
        });
    }

    public void showPopupMenu(View view, final Playlist playlist) {
        // AppUtils builds the popup anchored to the tapped option button.
        PopupMenu popup = AppUtils.createPopupMenu(activity, view);
        popup.getMenuInflater().inflate(R.menu.menu_item_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning true marks the click as handled; any other item id returns false and
                // leaves it unhandled.
                switch (menuItem.getItemId()) {
                    case R.id.menu_rename_playlist:
                        // The dialog gets the very Playlist object bound to this row, including
                        // its id.
                        PlaylistDialogs.showRenamePlaylistDialog(activity, playlist);
                        return true;
                    case R.id.menu_delete_playlist:
                        PlaylistDialogs.showDeleteDialog(activity, playlist);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
}
