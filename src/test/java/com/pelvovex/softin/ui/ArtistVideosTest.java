/*
 * Checks the artist screen, which is opened with an artist name in its intent extra and shows that
 * name as its title. It loads a first page of ten videos from the site server started for the
 * class, loads two more when the list is scrolled, and every video listed must carry that author.
 * A second screen opened with the first name of the home artists array must list that artist's
 * videos too.
 */
package com.pelvovex.softin.ui;

import android.content.Intent;

import com.pelvovex.softin.R;
import com.pelvovex.softin.SiteSearchTest;
import com.pelvovex.softin.TestSupport;
import com.pelvovex.softin.model.VideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The artist screen: the artist's videos from the video-site stand-in, paged on scroll. */
@RunWith(RobolectricTestRunner.class)
public class ArtistVideosTest {

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    @Test
    public void listsTheArtistsVideosAndPagesOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsOfArtistActivity.class)
                .putExtra("KEY_ARTIST_OBJECT", "Northwind Piano");
        VideoDetailsOfArtistActivity artist = Robolectric.buildActivity(VideoDetailsOfArtistActivity.class, intent).setup().get();
        assertEquals("Northwind Piano", artist.getTitle().toString());
        // Videos load off the main thread, so the looper is run until the adapter holds the whole
        // first page.
        TestSupport.waitUntil(() -> artist.adapter.getItemCount() == 10);
        SiteSearchTest.scrollForMore(artist, artist.recyclerView);
        assertEquals(12, artist.adapter.getItemCount());
        for (VideoObject video : artist.adapter.getVideos()) {
            assertEquals("Northwind Piano", video.getAuthor());
        }

        // The home screen's first artist name, read from the app's resources so the check follows
        // that array.
        String home = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.home_artists)[0];
        VideoDetailsOfArtistActivity homeArtist = Robolectric.buildActivity(VideoDetailsOfArtistActivity.class,
                new Intent(intent).putExtra("KEY_ARTIST_OBJECT", home)).setup().get();
        TestSupport.waitUntil(() -> homeArtist.adapter.getItemCount() > 0);
        assertEquals(home, homeArtist.adapter.getVideos().get(0).getAuthor());
    }
}
