/*
 * Doubly linked deque node; the iterators treat a null item as removed.
 */
package unnamed;

public final class Node{
	public Object item;
	public Node prev;
	public Node next;
	public Node(final Object item, final Node prev, final Node next){
		this.item = item;
		this.prev = prev;
		this.next = next;
	}
}
