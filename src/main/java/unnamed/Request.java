package unnamed;

import android.net.Uri;

/** The address an image is read from. */
public final class Request {
    public final Uri uri;

    public Request(Uri uri) {
        this.uri = uri;
    }
}
