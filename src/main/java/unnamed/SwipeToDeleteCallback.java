package unnamed;

import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.model.VideoObject;

/**
 * Swiping a row of the history (or, for a {@link BookmarkAdapter}, the favorites) takes its video
 * out of that list in storage; the list's refresh broadcast follows.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public VideoAdapter adapter;

    public SwipeToDeleteCallback(VideoAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The adapter holds the screen's own list, so the screen sees the row gone at once.
        final VideoObject video = adapter.getVideos().remove(position);
        adapter.notifyItemRemoved(position);
        final boolean favorites = adapter instanceof BookmarkAdapter;
        new ActivityWorkerThread(adapter.activity) {
            @Override
            public void doWork() {
                if (favorites) {
                    video.setFavoriteId(0);
                }
                else {
                    video.setHistoryIndex(0);
                }
                new DefaultThumbnails(activity).updateVideo(video);
            }

            @Override
            public void onWorkFinished() {
                activity.sendBroadcast(new Intent(favorites
                        ? "action.videotube.playings.ACTION_REFESH_BOOKMARKS"
                        : "action.videotube.playings.ACTION_REFRESH_HISTORY"));
            }
        }.start();
    }
}
