/*
 * Lists search-result playlists in a RecyclerView, and addItems appends each further page. A null
 * element gets view type 1, so onCreateViewHolder inflates a bare loading row for it instead of
 * the item layout. bind returns early for that null element.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.model.PlaylistObject;

import java.util.ArrayList;

/**
 * The site's playlists found by a search; a null entry is shown as a loading row.
 */
public class PlaylistAdapter2 extends ItemAdapter<PlaylistObject> {

    public interface ItemClickListener extends OnItemClickListener {
    }

    public PlaylistAdapter2(Activity activity) {
        super(activity, R.layout.item_site_playlist);
    }

    /**
     * Appends after the rows already shown and redraws the whole list.
     */
    public void addItems(ArrayList<PlaylistObject> playlists) {
        items.addAll(playlists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the null loading placeholder; 0 marks every real playlist.
        return (items.get(position) == null) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // loading layout.
            return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false)) {
            };
        }
        // View type 0 gets ItemAdapter's holder built from item_site_playlist.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bind(View itemView, PlaylistObject playlist) {
        // A null element is the loading row and has no fields to fill in.
        if (playlist == null) {
            return;
        }
        loadImage(itemView.findViewById(R.id.img_thumb), playlist.getThumbnailUrl());
        ((TextView) itemView.findViewById(R.id.txt_name)).setText(playlist.getTitle());
        ((TextView) itemView.findViewById(R.id.txt_author)).setText(playlist.getAuthor());
        int count = playlist.getVideoCount();
        ((TextView) itemView.findViewById(R.id.txt_count)).setText(activity.getResources().getQuantityString(R.plurals.video_count, count, count));
    }
}
