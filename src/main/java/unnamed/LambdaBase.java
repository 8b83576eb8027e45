/*
 * Base for serializable function objects that record a fixed arity and render themselves through
 * Reflection.
 */
package unnamed;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionObject, Serializable {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }

    @Override
    public String toString() {
        // The text comes entirely from Reflection.renderLambda.
        return Reflection.renderLambda(this);
    }
}
