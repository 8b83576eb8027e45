package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep the owner
 * alive. Subclasses read the owner with get() and drop the message when it is null.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<T>(owner);
    }

    public T get() {
        return owner.get();
    }
}
