package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Runs an action once a view makes its first impression: shown, with part of it on screen. */
public class ViewImpressionHandler {

    public void onFirstImpression(final View view, final Runnable action) {
        if (isOnScreen(view)) {
            action.run();
            return;
        }
        // Checked again before each draw until the view shows; then the listener leaves.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (isOnScreen(view)) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    action.run();
                }
                return true;
            }
        });
    }

    public static boolean isOnScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
