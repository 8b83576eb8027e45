package unnamed;

import android.app.Activity;

/**
 * The favorite videos' list; {@link SwipeToDeleteCallback} takes a swiped row out of the
 * favorites rather than the history.
 */
public class BookmarkAdapter extends VideoAdapter {

    public BookmarkAdapter(Activity activity) {
        super(activity);
    }
}
