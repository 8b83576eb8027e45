/*
 * Builds each thread around the given task, wrapping it so its priority is set inside the new
 * thread before the task runs, and numbers the names from 1.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Daemon threads named "ImageLoader-N", at background priority so they never slow the UI. */
public final class DefaultThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // setThreadPriority acts on the calling thread, so it must run inside the new
                // thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        }, "ImageLoader-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
