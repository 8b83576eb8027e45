package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work for {@link PriorityExecutor}. Its sequence number orders the work of equal priority: the
 * earlier created runs first.
 */
public abstract class PriorityRunnable implements Runnable {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public final int sequence = SEQUENCE.getAndIncrement();
    public final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
