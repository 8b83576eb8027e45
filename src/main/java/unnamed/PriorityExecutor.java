package unnamed;

import android.net.NetworkInfo;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size pool with a priority-ordered queue. Work must go through submit so that it is wrapped
 * as a comparable PriorityFutureTask.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    public PriorityExecutor() {
        super(3, 3, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), new DefaultThreadFactory());
    }

    /**
     * Types 1, 6 and 9 get 4 threads. Offline or other non-mobile types get 3. Mobile type 0 is
     * sized by subtype.
     */
    public void updatePoolSize(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            setPoolSize(3);
            return;
        }
        int type = networkInfo.getType();
        if (type == 1 || type == 6 || type == 9) {
            setPoolSize(4);
        } else if (type != 0) {
            setPoolSize(3);
        } else {
            int subType = networkInfo.getSubtype();
            if (subType == 1) {
                setPoolSize(1);
            } else if (subType == 2) {
                setPoolSize(1);
            } else if (subType != 3) {
                if (subType != 12) {
                    // Subtypes 4, 5 and 6 break out here and fall through to the size of 2 below.
                    switch (subType) {
                        case 4:
                            break;
                        case 5:
                            break;
                        case 6:
                            break;
                        default:
                            switch (subType) {
                                case 13:
                                case 14:
                                case 15:
                                    setPoolSize(3);
                                    return;
                                default:
                                    setPoolSize(3);
                                    return;
                            }
                    }
                }
                setPoolSize(2);
            } else {
                setPoolSize(2);
            }
        }
    }

    public final void setPoolSize(int i) {
        // The core size may never exceed the maximum, so a larger size raises the maximum first.
        setMaximumPoolSize(Math.max(i, getMaximumPoolSize()));
        setCorePoolSize(i);
        setMaximumPoolSize(i);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // Any Runnable that is not a PriorityRunnable fails here with ClassCastException.
        PriorityFutureTask priorityFutureTask = new PriorityFutureTask((PriorityRunnable) runnable);
        execute(priorityFutureTask);
        return priorityFutureTask;
    }

    public static final class PriorityFutureTask extends FutureTask<PriorityRunnable> implements Comparable<PriorityFutureTask> {
        public final PriorityRunnable task;

        public PriorityFutureTask(PriorityRunnable priorityRunnable) {
            super(priorityRunnable, null);
            this.task = priorityRunnable;
        }

        @Override
        public int compareTo(PriorityFutureTask priorityFutureTask) {
            Priority priority = this.task.getPriority();
            Priority otherPriority = priorityFutureTask.task.getPriority();
            // The higher ordinal runs first. Equal priorities run in ascending sequence order.
            return priority == otherPriority ? this.task.sequence - priorityFutureTask.task.sequence : otherPriority.ordinal() - priority.ordinal();
        }
    }
}
