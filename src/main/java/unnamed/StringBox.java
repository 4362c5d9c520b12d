/*
 * Mutable holder for a single string, whose value starts as null.
 */
package unnamed;

public final class StringBox {
    public String value = null;
}
