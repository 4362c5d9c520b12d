/*
 * Holds one artist's details; each list stays null until its element opens.
 */
package unnamed;

import java.util.List;

public final class SearchResultData{
    public String primaryImageUrl, name;
    public List images;
    public List members;
    public List urls;
}
