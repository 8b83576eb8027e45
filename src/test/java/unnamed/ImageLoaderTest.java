/*
 * Drives the image loader against a bundled asset and the site started before the class. Each
 * request shows its placeholder at once, then the decoded image or the error drawable. It also
 * checks that a reused list row ignores a load meant for its earlier video, and that the loader's
 * thread pool resizes on a Wi-Fi connection. Drawables are compared by bitmap pixels, which needs
 * native graphics mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovex.softin.R;
import com.pelvovex.softin.TestSupport;
import com.pelvovex.softin.model.VideoObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image request shows the placeholder, then the image read from an asset or the site, or the error drawable; the pool follows the network. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void site() throws Exception {
        // Starts the site once before any test, since the thumbnail URLs are fetched from it.
        TestSupport.startSite();
    }

    @Test
    public void showsPlaceholderThenImageOrError() {
        final ImageView asset = load("file:///android_asset/sample.png");
        final ImageView thumbnail = load("https://i.ytimg.com/vi/lib8video/default.jpg");
        final ImageView missing = load("https://i.ytimg.com/missing.jpg");
        for (ImageView view : new ImageView[]{asset, thumbnail, missing}) {
            // The placeholder is set during the load call itself, before any thread has fetched
            // anything.
            assertTrue(shows(view, R.drawable.thumb_no_fill_image));
        }

        // All three loads finish off the main thread, so the test polls until each view has left
        // the placeholder.
        TestSupport.waitUntil(() -> !shows(asset, R.drawable.thumb_no_fill_image)
                && !shows(thumbnail, R.drawable.thumb_no_fill_image) && !shows(missing, R.drawable.thumb_no_fill_image));
        Bitmap image = bitmap(asset);
        assertEquals(24, image.getWidth());
        // The asset decodes at its own size, and its centre pixel must carry the asset's color.
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), image.getPixel(12, 12));
        assertEquals(120, bitmap(thumbnail).getWidth());
        assertEquals(90, bitmap(thumbnail).getHeight());
        // The missing URL fails, so the view falls back to the error drawable.
        assertTrue(shows(missing, R.mipmap.ic_launcher));

        // A row recycled for a video without a thumbnail shows neither the earlier image nor its late load.
        VideoListAdapter adapter = new VideoListAdapter(Robolectric.setupActivity(Activity.class));
        VideoObject pictured = new VideoObject();
        pictured.setThumbnailUrl("https://i.ytimg.com/vi/recycled/mqdefault.jpg");
        adapter.setVideos(new ArrayList<>(Arrays.asList(pictured, new VideoObject())));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        final PriorityExecutor pool = ImageLoader.get().executor;
        final long done = pool.getCompletedTaskCount();
        adapter.onBindViewHolder(row, 0);
        // The same row is rebound to the video without a thumbnail while the first load may still
        // be running.
        adapter.onBindViewHolder(row, 1);
        // Once the completed-task count passes its earlier value, the first load has finished in
        // the pool.
        TestSupport.waitUntil(() -> pool.getCompletedTaskCount() > done);
        // Idling the main looper delivers any result that load posted, so the placeholder check
        // below sees the final state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows((ImageView) row.itemView.findViewById(R.id.img_thumb), R.drawable.thumb_no_fill_image));

        // On Wi-Fi the pool grows from 3 to 4 threads.
        PriorityExecutor wifi = new PriorityExecutor();
        wifi.updatePoolSize(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, wifi.getCorePoolSize());
        assertEquals(4, wifi.getMaximumPoolSize());
        // Shut down so the extra pool's threads do not outlive the test.
        wifi.shutdown();
    }

    private ImageView load(String url) {
        ImageView view = new ImageView(context);
        ImageLoader.get().load(url).placeholder(R.drawable.thumb_no_fill_image).error(R.mipmap.ic_launcher).into(view);
        return view;
    }

    private static Bitmap bitmap(ImageView view) {
        // Throws ClassCastException if the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private boolean shows(ImageView view, int resId) {
        // sameAs compares pixels, so a fresh copy of the resource drawable matches the one the
        // loader set.
        return bitmap(view).sameAs(((BitmapDrawable) context.getDrawable(resId)).getBitmap());
    }
}
