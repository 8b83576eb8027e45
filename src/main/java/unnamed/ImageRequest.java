package unnamed;

import android.widget.ImageView;

/** One image to show: its address, the drawables shown meanwhile and on failure. */
public final class ImageRequest {
    public final ImageLoader loader;
    public final String url;
    public int placeholderResId;
    public int errorResId;

    public ImageRequest(ImageLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public ImageRequest placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public ImageRequest error(int resId) {
        errorResId = resId;
        return this;
    }

    /** Shows the image in target. Call on the main thread. */
    public void into(ImageView target) {
        loader.show(this, target);
    }
}
