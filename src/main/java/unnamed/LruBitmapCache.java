/*
 * Keeps bitmaps by string key in an Android LruCache whose budget is counted in bytes, so maxSize
 * and size both report bytes, not entries.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/** {@link BitmapCache} that holds up to maxSize bytes of bitmaps, dropping the least recently used. */
public final class LruBitmapCache implements BitmapCache {
    private final LruCache<String, Bitmap> cache;

    public LruBitmapCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public int maxSize() {
        return cache.maxSize();
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public int size() {
        return cache.size();
    }
}
