/*
 * Contract for reading a view's JSON data and tracking a view, reporting back through
 * ViewTrackCallback with view, tracker and data.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public interface ViewTracker {
    JSONObject getViewData(View view);

    void trackView(View view, JSONObject data, ViewTrackCallback callback, boolean immediate);

    public interface ViewTrackCallback {
        void onViewTracked(View view, ViewTracker tracker, JSONObject data);
    }
}
