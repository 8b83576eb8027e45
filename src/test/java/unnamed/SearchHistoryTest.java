/*
 * Checks the Search page's history list. Searches made from the search bar are stored once each
 * with the latest first, and a tap on a stored query searches it again and moves it to the front.
 * The clear action empties the list and hides its section. The helper reads the queries as one
 * space-separated string in list order.
 */
package unnamed;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Search page's history: filled by the search bar, searched again by a click, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @BeforeClass
    public static void site() throws Exception {
        TestSupport.startSite();
    }

    private static String queries(SearchFragment page) {
        StringBuilder out = new StringBuilder();
        for (HistoryItem item : page.historyAdapter.getItems()) {
            out.append(item.getQuery()).append(' ');
        }
        // trim removes the space after the last query; an empty list gives "".
        return out.toString().trim();
    }

    @Test
    public void eachSearchSavedOnceClickSearchesAgainClearEmpties() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bottom_search).performClick();
        final SearchFragment page = main.searchFragment;
        for (String query : new String[]{"piano", "rock", "piano"}) {
            main.searchInput.setText(query);
            main.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Three searches give two entries: the repeated piano is not stored twice and sits before
        // rock as the latest.
        TestSupport.waitUntil(() -> "piano rock".equals(queries(page)));

        main.findViewById(R.id.left_action).performClick();
        // Idling the main looper lets the history rows lay out before one is looked up by
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view_history_search);
        // Position 1 holds rock, so this repeats the rock search.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitUntil(() -> "rock piano".equals(queries(page)));
        assertEquals("rock", main.searchInput.getText().toString());
        // The repeated query reaches both the search bar text and the results fragment.
        assertEquals("rock", page.videoFragment.lastQuery);

        page.getView().findViewById(R.id.txt_clear).performClick();
        TestSupport.waitUntil(() -> page.historyAdapter.getItemCount() == 0);
        assertEquals(View.GONE, page.historyLayout.getVisibility());
    }
}
