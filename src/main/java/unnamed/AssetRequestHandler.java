/*
 * Loads images addressed by "file" URIs whose first path segment is android_asset, opening the
 * named asset as a stream and reporting it with a disk origin. canHandleRequest decides whether a
 * request belongs here. load fetches the AssetManager lazily under a lock, then uses getFilePath
 * to strip the URI prefix and get the path relative to the assets folder.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

public class AssetRequestHandler extends RequestHandler {
    // length of "file:///android_asset/"
    public static final int ASSET_PREFIX_LENGTH = 22;

    public final Context context;
    public AssetManager assetManager;
    public final Object assetLock = new Object();

    public AssetRequestHandler(Context context) {
        this.context = context;
    }

    @Override public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override public Result load(Request request, int networkPolicy) throws IOException {
        // The field is checked outside the lock and again inside it, so concurrent first calls
        // don't each fetch the AssetManager.
        if (assetManager == null) {
            synchronized (assetLock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }
        InputSource source = IoStreams.source(assetManager.open(getFilePath(request)));
        return new Result(source, ImageLoader.Origin.DISK);
    }

    public static String getFilePath(Request request) {
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }
}
