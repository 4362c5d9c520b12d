/*
 * Feeds a list owned by the caller into EndlessListAdapter. The list is kept by reference, so
 * later changes to it show after notifyDataSetChanged. Page requests go to host, addItems appends
 * a page and reopens loading, and finishLoading or showError end it.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * EndlessListAdapter over a list that the caller hands in. An endless adapter asks its host for
 * the next page when the footer row shows; a plain one shows the list and no footer.
 */
public abstract class ActivityListAdapter extends EndlessListAdapter {
	public ListAdapterHost host;

	public ActivityListAdapter(Activity activity, List list, boolean endless) {
		super(activity, null, null);
		this.items = list;
		if (!endless)
			this.loadState = 2;
	}

	public final void replaceItems(List list) {
		this.items = list;
	}

	@Override
	public void requestNextPage() {
		// The host != this check keeps a subclass that is its own host from recursing forever.
		if (host != null && host != this)
			host.requestNextPage();
	}

	/**
	 * Appends one page; loading goes on when the footer shows again.
	 */
	public final void addItems(List page) {
		items.addAll(page);
		loadState = 0;
		notifyDataSetChanged();
	}

	public final void finishLoading() {
		setNoMoreData();
	}

	public final void showError(ResponseMessage msg) {
		loadState = 3;
		notifyDataSetChanged();
	}
}
