/*
 * Helpers for reflection over function objects. createProvider wraps a class in a
 * ClassTypeProvider, getInterfaceName renders the first generic interface of a function's class,
 * and the two as-methods return their argument unchanged.
 */
package unnamed;

public class FunctionTypeResolver {
    public TypeProvider createProvider(Class cls) {
        return new ClassTypeProvider(cls);
    }

    public String getInterfaceName(FunctionObject function) {
        // Expects the class to implement at least one interface; the 29-character prefix is
        // removed, e.g. "truenet.kotlin.jvm.functions.Function1<...>" becomes "Function1<...>".
        String typeString = function.getClass().getGenericInterfaces()[0].toString();
        // strip the functions package prefix
        return typeString.startsWith("truenet.kotlin.jvm.functions.") ? typeString.substring(29) : typeString;
    }

    public FunctionType asFunctionType(FunctionType reference) {
        return reference;
    }

    public FunctionSpec asFunctionSpec(FunctionSpec reference) {
        return reference;
    }
}
