package unnamed;

/**
 * A reference to a callable (a property or a function). Subclasses name it by owner, name and
 * signature.
 */
public abstract class Reference implements Marker {

    public abstract Object getOwner();

    public abstract String getName();

    public abstract String getSignature();

    /** The receiver the reference is bound to; null for an unbound reference. */
    public Object getBoundReceiver() {
        return null;
    }

    /** The reflected callable. Without a reflection library a reference stands for itself. */
    public Marker compute() {
        return this;
    }
}
