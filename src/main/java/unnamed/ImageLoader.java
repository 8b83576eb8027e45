package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews: asset addresses (file:///android_asset/...) through
 * {@link AssetRequestHandler}, web addresses through {@link BitmapUtils}, on a
 * {@link PriorityExecutor}, keeping the bitmaps in a {@link BitmapCache}.
 */
public final class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;

    /** Where an image is read from. */
    public enum Origin { DISK, NETWORK }

    public final PriorityExecutor executor = new PriorityExecutor();
    // An eighth of the heap, in bytes.
    public final BitmapCache cache = new LruBitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The newest request of each view (main thread only): a recycled view shows only that one.
    private final Map<ImageView, ImageRequest> targets = new WeakHashMap<>();
    private AssetRequestHandler assetHandler;

    public static synchronized ImageLoader get() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }

    /**
     * A cached image shows at once. Otherwise the placeholder shows now, and the image or the error
     * drawable once read, on the main thread.
     */
    void show(final ImageRequest request, final ImageView target) {
        Bitmap cached = cache.get(request.url);
        if (cached != null) {
            targets.remove(target);
            target.setImageBitmap(cached);
            return;
        }
        if (request.placeholderResId != 0) {
            target.setImageResource(request.placeholderResId);
        }
        if (assetHandler == null) {
            assetHandler = new AssetRequestHandler(target.getContext().getApplicationContext());
        }
        final Request source = new Request(Uri.parse(request.url));
        final Origin origin = assetHandler.canHandleRequest(source) ? Origin.DISK : Origin.NETWORK;
        targets.put(target, request);
        // Local reads are quick, so they go before downloads.
        executor.submit(new PriorityRunnable(origin == Origin.DISK ? Priority.HIGH : Priority.NORMAL) {
            @Override
            public void run() {
                final Bitmap bitmap = origin == Origin.DISK ? readAsset(source) : BitmapUtils.loadBitmapFromUrl(request.url);
                if (bitmap != null) {
                    cache.put(request.url, bitmap);
                } else {
                    Log.w(TAG, "No image from " + origin + ": " + request.url);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (targets.get(target) != request) {
                            return; // the view was given a newer request meanwhile
                        }
                        targets.remove(target);
                        if (bitmap != null) {
                            target.setImageBitmap(bitmap);
                        } else if (request.errorResId != 0) {
                            target.setImageResource(request.errorResId);
                        }
                    }
                });
            }
        });
    }

    /** Drops the view's pending request, so a recycled view keeps what it is shown next. */
    public void cancel(ImageView target) {
        targets.remove(target);
    }

    // null when the asset is missing or does not decode
    private Bitmap readAsset(Request request) {
        try (InputSource source = assetHandler.load(request, 0).source) {
            return BitmapFactory.decodeStream(source.stream);
        } catch (Exception e) {
            Log.e(TAG, "Asset read failed: " + request.uri, e);
            return null;
        }
    }
}
