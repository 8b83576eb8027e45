/*
 * Declares a string-keyed cache of bitmaps that reports its current size and a maximum size.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCache {

    int maxSize();

    void put(String key, Bitmap bitmap);

    Bitmap get(String key);

    int size();
}
