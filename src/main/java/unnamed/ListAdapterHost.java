/*
 * A single method; what to fetch and how is the implementer's choice.
 */
package unnamed;

/**
 * Fetches the next page of an endless ActivityListAdapter.
 */
public interface ListAdapterHost {
	void requestNextPage();
}
