package unnamed;

/** Base part of the string helpers facade ({@link StringsKt}); it adds no members of its own. */
public class StringBase {
}
