package unnamed;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionObject, Serializable {
    /**
     * Set once by the constructor and final afterwards.
     */
    public final int arity;

    public LambdaBase(int i) {
        this.arity = i;
    }

    @Override
    public String toString() {
        // The text comes entirely from Reflection.d.
        return Reflection.d(this);
    }
}
