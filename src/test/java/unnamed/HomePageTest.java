/*
 * Opens the main screen and checks two Home page links. A tap on an artist row starts the artist's
 * video screen with that row's text as an extra, and a tap on the My Playlist text starts the
 * playlist screen. Started intents are read in order from the activity's shadow, so the second
 * check sees only the later start.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.ui.MyPlaylistActivity;
import com.pelvovex.softin.ui.VideoDetailsOfArtistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Home page of the main screen: an artist opens the artist's videos, My Playlist the user's playlists. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void artistAndMyPlaylistOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        View home = main.discoverFragment.getView();
        ListView artists = home.findViewById(R.id.list_artists);
        // getChildAt(1) is the second laid-out row, which matches position 1 passed to
        // performItemClick below.
        View row = artists.getChildAt(1);
        assertEquals("Adele", ((TextView) row).getText().toString());
        artists.performItemClick(row, 1, 1);
        Intent artist = shadow.getNextStartedActivity();
        assertEquals(VideoDetailsOfArtistActivity.class.getName(), artist.getComponent().getClassName());
        // The extra carries the artist's name as plain text, the same text the row shows.
        assertEquals("Adele", artist.getStringExtra("KEY_ARTIST_OBJECT"));

        home.findViewById(R.id.txt_my_playlist).performClick();
        assertEquals(MyPlaylistActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
