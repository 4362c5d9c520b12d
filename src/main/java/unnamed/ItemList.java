/*
 * Wraps a raw ArrayList of items that starts empty when constructed.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList {
	ArrayList items;
	public ItemList() {
		items = new ArrayList();
	}
}
