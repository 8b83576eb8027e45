/*
 * Gives property references value equality on owner, name, signature and bound receiver, and a
 * toString that prefers the computed reflected form.
 */
package unnamed;

public abstract class PropertyReferenceBase extends Reference implements KProperty {
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReferenceBase) {
            PropertyReferenceBase other = (PropertyReferenceBase) obj;
            return getOwner().equals(other.getOwner()) && getName().equals(other.getName()) && getSignature().equals(other.getSignature()) && Intrinsics.areEqual(getBoundReceiver(), other.getBoundReceiver());
        }
        if (obj instanceof KProperty) {
            // Any other KProperty is compared against the result of compute instead.
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Leaves out the bound receiver, which still keeps equal objects at equal hashes;
        // references differing only in receiver share a hash.
        return (((getOwner().hashCode() * 31) + getName().hashCode()) * 31) + getSignature().hashCode();
    }

    @Override
    public String toString() {
        Marker reflected = compute();
        return reflected != this ? reflected.toString() : "property " + getName() + " (Kotlin reflection is not available)";
    }
}
