/*
 * Binds each Playlist row by its id alone. Id 5000 gets the history icon and the size of
 * store.getRecentVideos(); any other id gets the favorite icon and the size of store.getAll().
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.softin.R;

/**
 * The More page's fixed History (id 5000) and Favorite (id 5001) rows, each with its video count,
 * read again on every redraw.
 */
public class PlaylistAdapter extends ItemAdapter<Playlist> {

    public DefaultThumbnails store;

    public PlaylistAdapter(Activity activity) {
        super(activity, R.layout.item_menu_playlist);
        store = new DefaultThumbnails(activity);
    }

    @Override
    public void bind(View itemView, Playlist playlist) {
        // Any id other than 5000, not only 5001, is drawn as the Favorite row.
        boolean history = playlist.getId() == 5000;
        int count = history ? store.getRecentVideos().size() : store.getAll().size();
        ((ImageView) itemView.findViewById(R.id.image)).setImageResource(history ? R.drawable.ic_row_history : R.drawable.ic_row_favorite);
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(playlist.getName());
        ((TextView) itemView.findViewById(R.id.txt_count)).setText(activity.getResources().getQuantityString(R.plurals.video_count, count, count));
    }
}
