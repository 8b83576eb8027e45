/*
 * Wraps a raw stream in a buffer and hands it out as a closeable InputSource.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class IoStreams {

    /** A buffered source reading in. */
    public static InputSource source(InputStream in) {
        return new InputSource(new BufferedInputStream(in));
    }
}
