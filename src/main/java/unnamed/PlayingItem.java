/*
 * Mutable pair of two untyped values, both set at construction.
 */
package unnamed;

public final class PlayingItem{
	public Object first;
	public Object second;
	public PlayingItem(final Object first, final Object second){
		super();
		this.first = first;
		this.second = second;
	}
}
