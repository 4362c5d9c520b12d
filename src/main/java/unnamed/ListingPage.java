/*
 * Record for one listing page: title, URL, and an item list that starts empty.
 */
package unnamed;

import java.util.LinkedList;

public final class ListingPage {
    public String title;
    public String url;
    public LinkedList items = new LinkedList();
}
