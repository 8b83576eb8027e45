package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** A readable source of bytes; closing it closes its stream. */
public final class InputSource implements Closeable {
    public final InputStream stream;

    public InputSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
