/*
 * A single method, so any mapping from position to string can implement it.
 */
package unnamed;

/**
 * Names the pages of a pager.
 */
public interface PageTitleProvider {
    String getPageTitle(int position);
}
