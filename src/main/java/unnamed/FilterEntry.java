/*
 * Holds one stored filter path of FilterManager and the stored paths recorded as its children.
 */
package unnamed;

import java.util.LinkedList;

final class FilterEntry
{
    public LinkedList children;
    public String path;
    final FilterManager owner;
    
    private FilterEntry(final FilterManager owner) {
        this.owner = owner;
    }
    
    FilterEntry(final FilterManager owner, final byte b) {
        this(owner);
    }
}
