/*
 * Thread pool whose waiting tasks are ordered by priority and whose size follows the current
 * network. submit wraps each PriorityRunnable in a PriorityFutureTask so the PriorityBlockingQueue
 * can compare them, and updatePoolSize maps the network type onto setPoolSize, which keeps core
 * and maximum equal.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {
    public PriorityExecutor() {
        // Starts at three threads with core equal to maximum; the queue is unbounded, so the pool
        // never grows beyond its core size and extra work waits in the queue instead.
        super(3, 3, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), new DefaultThreadFactory());
    }

    /**
     * Wi-Fi, WiMAX and Ethernet get 4 threads. Offline or other non-mobile types get 3. Mobile is
     * sized by subtype.
     */
    public void updatePoolSize(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            setPoolSize(3);
            return;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX || type == ConnectivityManager.TYPE_ETHERNET) {
            setPoolSize(4);
        } else if (type != ConnectivityManager.TYPE_MOBILE) {
            setPoolSize(3);
        } else {
            // Mobile subtypes map as: GPRS and EDGE to 1; UMTS, EVDO_B, CDMA, EVDO_0 and EVDO_A to
            // 2; everything else, LTE, EHRPD and HSPAP included, to 3.
            int subType = networkInfo.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_GPRS) {
                setPoolSize(1);
            } else if (subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                setPoolSize(1);
            } else if (subType != TelephonyManager.NETWORK_TYPE_UMTS) {
                if (subType != TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    // CDMA, EVDO_0 and EVDO_A break out here and fall through to the size of 2
                    // below.
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            break;
                        default:
                            switch (subType) {
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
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

    public final void setPoolSize(int size) {
        // The core size may never exceed the maximum, so a larger size raises the maximum first.
        setMaximumPoolSize(Math.max(size, getMaximumPoolSize()));
        // Shrinking from 4 to 1: the maximum stays 4, core drops to 1, then the maximum drops to
        // 1, never leaving core above maximum.
        setCorePoolSize(size);
        setMaximumPoolSize(size);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // Only PriorityRunnable is accepted; any other Runnable throws ClassCastException here.
        // The wrapper is what makes the queued item Comparable.
        PriorityFutureTask task = new PriorityFutureTask((PriorityRunnable) runnable);
        execute(task);
        return task;
    }

    public static final class PriorityFutureTask extends FutureTask<PriorityRunnable> implements Comparable<PriorityFutureTask> {
        public final PriorityRunnable task;

        public PriorityFutureTask(PriorityRunnable task) {
            super(task, null);
            this.task = task;
        }

        @Override
        public int compareTo(PriorityFutureTask other) {
            Priority priority = this.task.getPriority();
            Priority otherPriority = other.task.getPriority();
            // The queue takes the smallest first, so a higher priority ordinal runs first and
            // equal priorities run lower sequence first; ordinals 2 for this and 0 for other give
            // 0 - 2 = -2, putting this task ahead.
            return priority == otherPriority ? this.task.sequence - other.task.sequence : otherPriority.ordinal() - priority.ordinal();
        }
    }
}
