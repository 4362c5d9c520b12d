/*
 * Shared zero-length String array, so callers can return an empty array without allocating a new
 * one.
 */
package unnamed;

public final class StringArrays {
    public final static String[] EMPTY_STRINGS = { };
}
