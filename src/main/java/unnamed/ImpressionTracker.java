package unnamed;

import android.view.View;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the JSON data attached to each tracked view and reports the view once it makes its first
 * impression, as seen by its {@link ViewImpressionHandler}.
 */
public class ImpressionTracker implements ViewTracker {
    public final ViewImpressionHandler impressionHandler;
    // Weak keys: a tracked view that is gone takes its data with it.
    public final Map<View, JSONObject> viewData = new WeakHashMap<>();

    public ImpressionTracker(ViewImpressionHandler impressionHandler) {
        this.impressionHandler = impressionHandler;
    }

    @Override
    public JSONObject getViewData(View view) {
        return viewData.get(view);
    }

    /**
     * Attaches data to view. With immediate the callback runs now; otherwise on the view's first
     * impression.
     */
    @Override
    public void trackView(final View view, final JSONObject data, final ViewTrackCallback callback, boolean immediate) {
        viewData.put(view, data);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                callback.onViewTracked(view, ImpressionTracker.this, data);
            }
        };
        if (immediate) {
            report.run();
        } else {
            impressionHandler.onFirstImpression(view, report);
        }
    }
}
