package unnamed;

public class TrackerHolder {
    public final ImpressionTracker tracker;

    public TrackerHolder() {
        ImpressionTracker impressionTracker;
        impressionTracker = new ImpressionTracker(new ViewImpressionHandler());
        // Each holder has one tracker, and getTracker always returns this same instance.
        this.tracker = impressionTracker;
    }

    public ViewTracker getTracker() {
        return tracker;
    }
}
