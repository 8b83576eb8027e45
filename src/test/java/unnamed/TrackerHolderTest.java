package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tracked view keeps its data and reports it once shown (or at once when asked). */
@RunWith(RobolectricTestRunner.class)
public class TrackerHolderTest {

    @Test
    public void trackedViewReportsItsData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewTracker tracker = new TrackerHolder().getTracker();
        final List<Object> reports = new ArrayList<>();
        ViewTracker.ViewTrackCallback callback = (view, from, data) -> {
            assertSame(tracker, from);
            reports.add(view);
            reports.add(data);
        };
        View view = new View(activity);
        JSONObject data = new JSONObject().put("id", "v1");
        tracker.trackView(view, data, callback, false);
        assertSame(data, tracker.getViewData(view));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reports.isEmpty()); // not on screen yet

        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(view, data), reports);

        View hidden = new View(activity);
        JSONObject other = new JSONObject().put("id", "v2");
        tracker.trackView(hidden, other, callback, true);
        assertEquals(Arrays.asList(view, data, hidden, other), reports);
    }
}
