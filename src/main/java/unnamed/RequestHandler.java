package unnamed;

import java.io.IOException;

/** Reads the image of the requests it can handle, e.g. {@link AssetRequestHandler}. */
public abstract class RequestHandler {

    public abstract boolean canHandleRequest(Request request);

    public abstract Result load(Request request, int networkPolicy) throws IOException;
}
