/*
 * Builds one ImpressionTracker around a ViewImpressionHandler and hands it out as a ViewTracker.
 */
package unnamed;

public class TrackerHolder {
    public final ImpressionTracker tracker;

    public TrackerHolder() {
        this.tracker = new ImpressionTracker(new ViewImpressionHandler());
    }

    public ViewTracker getTracker() {
        return tracker;
    }
}
