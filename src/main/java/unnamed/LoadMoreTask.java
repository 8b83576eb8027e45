/*
 * Fetches the next page of playlist results for a PlaylistSearchFragment on a worker thread and
 * appends it to that fragment's adapter. doWork reads the fragment's query and nextUrl and picks
 * the request by search mode. Its callback stores the page in results and moves the fragment's
 * nextUrl forward. onWorkFinished then removes the null placeholder that loadMore added before
 * starting this task and adds the new items.
 */
package unnamed;

import android.app.Activity;

import com.pelvovex.softin.model.PlaylistObject;

import java.util.ArrayList;

public class LoadMoreTask extends ActivityWorkerThread {
    private final PlaylistSearchFragment fragment;
    /**
     * Starts empty, so onWorkFinished adds nothing if no callback assigns a page.
     */
    public ArrayList<PlaylistObject> results = new ArrayList<>();

    public LoadMoreTask(PlaylistSearchFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void doWork() {
        // Mode 1 continues an online search and mode 2 continues a parsed playlist. Any other mode
        // makes no request, but onWorkFinished still removes the placeholder.
        if (fragment.settings.getSearchMode() == 1) {
            YoutubeSearchParser.searchPlaylists(fragment.activity,
                    fragment.query, fragment.nextUrl, new YoutubeSearchParser.PlaylistCallback() {
                        @Override
                        public void onPlaylistsLoaded(
                                ArrayList<PlaylistObject> _playlist,
                                String _nextUrl) {
                            results = _playlist;
                            fragment.nextUrl = _nextUrl;
                        }
                    });
        } else if (fragment.settings.getSearchMode() == 2) {
            YoutubeSearchParser.parsePlaylistContinuation(fragment.activity,
                    fragment.query, fragment.nextUrl, new YoutubeSearchParser.PlaylistCallback() {
                        @Override
                        public void onPlaylistsLoaded(
                                ArrayList<PlaylistObject> _playlist,
                                String _nextUrl) {
                            results = _playlist;
                            fragment.nextUrl = _nextUrl;
                        }
                    });
        }
    }

    @Override
    public void onWorkFinished() {
        super.onWorkFinished();
        // Clearing reachedEnd lets the scroll listener trigger the next page again.
        fragment.reachedEnd = false;
        // Drop the loading placeholder added before the request
        fragment.playlist.remove(fragment.playlist.size() - 1);
        // After the removal, size() equals the placeholder's old index. For example, with 21
        // entries the placeholder at index 20 is removed and position 20 is notified.
        fragment.adapter.notifyItemRemoved(fragment.playlist.size());
        fragment.adapter.addItems(results);
    }
}
