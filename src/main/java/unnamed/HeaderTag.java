/*
 * Holds one mutable boolean flag that starts true until a caller changes it.
 */
package unnamed;

public final class HeaderTag {
	public boolean value = true;
}
