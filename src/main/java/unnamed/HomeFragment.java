/*
 * Inflates the home layout and wires two kinds of taps: the my-playlist entry starts
 * MyPlaylistActivity, and each row of the artist list, filled from the home_artists string array,
 * starts VideoDetailsOfArtistActivity for that artist.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvovex.softin.R;
import com.pelvovex.softin.ui.MyPlaylistActivity;
import com.pelvovex.softin.ui.VideoDetailsOfArtistActivity;

/**
 * Home page: an entry that opens the user's playlists and a list of artists, each opening the
 * artist's videos.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.view_fragment_home, container, false);
        view.findViewById(R.id.txt_my_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyPlaylistActivity.class));
            }
        });
        // Final so the click listener can index it; the adapter shows this same array, so a row's
        // position is its index in artists.
        final String[] artists = getResources().getStringArray(R.array.home_artists);
        ListView listView = view.findViewById(R.id.list_artists);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, artists));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoDetailsOfArtistActivity.class);
                // The extra is the artist's name itself, a String, under the key
                // KEY_ARTIST_OBJECT.
                intent.putExtra("KEY_ARTIST_OBJECT", artists[position]);
                startActivity(intent);
            }
        });
        return view;
    }
}
