package unnamed;

import android.view.View;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The Search page's trending tags: a tag click searches for it. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTagsTest {

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    @Test
    public void tagClickSearchesForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottom_search).performClick();
        final SearchFragment search = main.searchFragment;
        View tag = search.tagLayout.getChildAt(14);
        assertEquals("Queen", ((android.widget.TextView) tag.findViewById(R.id.txt_name)).getText().toString());
        tag.performClick();

        assertEquals("Queen", main.searchInput.getText().toString());
        assertEquals(View.VISIBLE, search.searchView.getVisibility());
        assertEquals(View.GONE, search.countryView.getVisibility());
        assertNotNull(new HistoryStore(main).find("Queen"));
        final VideoFragment videos = search.videoFragment;
        assertEquals("Queen", videos.lastQuery);
        // The site has no "Queen" video: the finished search shows "No result"; the history lists it.
        TestSupport.waitUntil(() -> videos.progressBar.getVisibility() == View.GONE
                && search.historyAdapter.getItemCount() == 1);
        assertEquals(View.VISIBLE, videos.emptyView.getVisibility());
    }
}
