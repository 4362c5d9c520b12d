/*
 * Public-field holder for one search result, with no behavior.
 */
package unnamed;

import java.util.List;

public final class SearchResult {
    public List items;
    public List entries;
    public String path;
    public String url;
    String label;
}
