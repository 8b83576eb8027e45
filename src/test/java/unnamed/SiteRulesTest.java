/*
 * Checks the parsing rules the site screens rely on: durations and counts read from display text,
 * the decoding of escaped page text, and the parsers' results on pages with no results or with
 * abbreviated counts. Callbacks collect results into lists, which the asserts read right after the
 * calls.
 */
package unnamed;

import android.app.Activity;

import com.pelvovex.softin.model.PlaylistObject;
import com.pelvovex.softin.model.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The rules the site screens rest on: numbers read from the site's texts, page decoding, empty pages. */
@RunWith(RobolectricTestRunner.class)
public class SiteRulesTest {

    @Test
    public void urlUtilsReadDurationsAndCounts() {
        assertEquals(0, UrlUtils.parseDurationSeconds(null));
        assertEquals(0, UrlUtils.parseDurationSeconds(""));
        assertEquals(45, UrlUtils.parseDurationSeconds("45"));
        // Colon-separated parts count as hours, minutes and seconds: 4*60+5 is 245, and
        // 1*3600+2*60+3 is 3723.
        assertEquals(245, UrlUtils.parseDurationSeconds("4:05"));
        assertEquals(3723, UrlUtils.parseDurationSeconds("1:02:03"));
        // A comma or a space separates parts as a colon does, so both give 1*60+30, which is 90.
        assertEquals(90, UrlUtils.parseDurationSeconds("1,30"));
        assertEquals(90, UrlUtils.parseDurationSeconds("1 30"));
        // The empty part between the two colons is not a number, so parsing throws.
        assertThrows(NumberFormatException.class, () -> UrlUtils.parseDurationSeconds("1::30"));

        assertEquals(0L, UrlUtils.parseDigitsAsLong(null));
        assertEquals(0L, UrlUtils.parseDigitsAsLong("No views"));
        // Non-digit characters are dropped, so "1,234 views" reads as 1234.
        assertEquals(1234L, UrlUtils.parseDigitsAsLong("1,234 views"));
        // The minus sign is dropped as a non-digit, giving 5.
        assertEquals(5L, UrlUtils.parseDigitsAsLong("-5"));
        // Twenty digits exceed the long range, so parsing throws.
        assertThrows(NumberFormatException.class, () -> UrlUtils.parseDigitsAsLong("99999999999999999999 views"));
    }

    @Test
    public void pageDecodingTurnsEscapesBackOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> out = new ArrayList<>();
        YoutubeSearchParser.ResultCallback callback = new YoutubeSearchParser.ResultCallback() {
            @Override
            public void onResult(String result) {
                out.add(result);
            }
        };
        PlaylistIdFetcher fetcher = new PlaylistIdFetcher(activity);
        fetcher.fetchPlaylistIds("var d = '\\x7b\\x22a b\\x22\\x3a\\x22\\x5cx41\\x22\\x7d';", callback);
        fetcher.fetchPlaylistIds(null, callback);
        // Each \xNN escape is turned back once: the backslash produced by one escape is kept with
        // the text after it, so \x41 stays literal.
        assertEquals("var d = '{\"a b\":\"\\x41\"}';", out.get(0));
        // A null page gives an empty result, not null.
        assertEquals("", out.get(1));
    }

    @Test
    public void pagesWithoutResultsGiveEmptyListsAndNoNextPage() {
        final List<String> got = new ArrayList<>();
        YoutubeSearchParser.VideoCallback videos = new YoutubeSearchParser.VideoCallback() {
            @Override
            public void onVideosLoaded(ArrayList<VideoObject> list, String next) {
                got.add(list.size() + "|" + next);
            }
        };
        YoutubeSearchParser.PlaylistCallback playlists = new YoutubeSearchParser.PlaylistCallback() {
            @Override
            public void onPlaylistsLoaded(ArrayList<PlaylistObject> list, String next) {
                got.add(list.size() + "|" + next);
            }
        };
        String empty = "var d = '{\"contents\":{\"sectionListRenderer\":{\"contents\":[{\"itemSectionRenderer\":{\"contents\":[]}}]}}';";
        for (String page : new String[]{"", "<html>Not Found</html>", empty}) {
            YoutubeSearchParser.parseCompactVideos(null, "https://m.youtube.com/results?q", page, videos);
            YoutubeSearchParser.parseCompactPlaylists(null, "https://m.youtube.com/results?q", page, playlists);
            YoutubeSearchParser.parsePlaylistVideos(null, page, "PL", videos);
        }
        // Three pages run through three parsers give nine results.
        assertEquals(9, got.size());
        for (String result : got) {
            // "0|" means an empty list and an empty next-page token; a null token would print as
            // "0|null".
            assertEquals("0|", result);
        }

        // A count the site abbreviates costs only that count, not the page's playlists.
        String counts = "var d = '{\"contents\":{\"sectionListRenderer\":{\"contents\":[{\"itemSectionRenderer\":{\"contents\":["
                + playlist("1.2K") + "," + playlist("7") + "]}}]}}}';";
        YoutubeSearchParser.parseCompactPlaylists(null, "https://m.youtube.com/results?q", counts, playlists);
        // Both playlists are kept, so the abbreviated count 1.2K drops neither the playlist nor
        // the page.
        assertEquals("2|", got.get(9));
    }

    private static String playlist(String count) {
        // Builds one playlist entry whose id and short video-count text both come from count.
        return "{\"compactPlaylistRenderer\":{\"playlistId\":\"PL" + count + "\",\"title\":{\"simpleText\":\"T\"},"
                + "\"thumbnail\":{\"thumbnails\":[{\"url\":\"//i\"},{\"url\":\"//i\"}]},"
                + "\"videoCountShortText\":{\"simpleText\":\"" + count + "\"},\"longBylineText\":{\"simpleText\":\"U\"}}}";
    }
}
