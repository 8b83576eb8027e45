package unnamed;

/** What a {@link RequestHandler} read: the image bytes and where they came from. */
public final class Result {
    public final InputSource source;
    public final ImageLoader.Origin origin;

    public Result(InputSource source, ImageLoader.Origin origin) {
        this.source = source;
        this.origin = origin;
    }
}
