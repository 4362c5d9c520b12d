package unnamed;

import android.content.Context;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callevex.ptm.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Base class for the endless list pattern. Provides basic handling for the
 * loading widgets.
 * 
 */
public abstract class EndlessListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, ResultListener {
	/**
	 * Rows loaded so far; its size is the offset of the next page request.
	 */
	protected List items;
	protected String baseUrl;
	protected XmlParser requestParams;
	protected LayoutInflater inflater;

	protected int normalLayoutRes = -1;
	protected int loadingLayoutRes = -1;
	protected int errorLayoutRes = -1;
	protected int moreDataLayoutRes = -1;

	protected String offsetParamName = "offset";
	protected String limitParamName = "limit";

	/**
	 * Items per page; a page shorter than this marks the end of data.
	 */
	protected int pageSize = 6;
	protected int itemWidth = 70;
	protected int itemHeight = 70;

	protected boolean useQueryParams = true;

	/**
	 * -1 turns max items mode off.
	 */
	protected int maxItems = -1;
	/**
	 * Only responses whose requestId equals this are applied; older ones are ignored.
	 */
	protected int pendingRequestId = -1;
	protected int lastRequestId = -1;
	/**
	 * 0 idle, 1 loading, 2 no more data, 3 error.
	 */
	protected int loadState;

	private View loadingView;
	private View errorView;
	private View moreDataView;
	private Display display;

	protected boolean keepFooter = false;

	protected View.OnClickListener errorRetryListener = null;

	protected ResultCallback callback;

	/**
	 * Initializes EndlessListAdapter. Sets context to use in inflater.
	 * 
	 * @param context Where list is displayed
	 * @param requestUrl Url to which paging parameters are added
	 * @param params Parser passed along with each page request
	 */
	public EndlessListAdapter(Context context, String requestUrl,
			XmlParser params) {
		// Needs a Context that provides the layout inflater and window services.
		this.items = new LinkedList();
		this.baseUrl = requestUrl;
		this.requestParams = params;
		this.loadState = 0;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.display = wm.getDefaultDisplay();
	}

	public final void setCallback(ResultCallback cb) {
		this.callback = cb;
	}

	/**
	 * Resets all data registered by the adapter.
	 */
	public final void resetList() {
		this.items.clear();
		this.loadState = 0;
		if (loadingView != null)
			loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables the max items mode. In this mode, at most maxItems rows are
	 * shown, followed by a "more data" row. Clicking that row raises the limit
	 * by pageSize.
	 */
	public final void enableMaxItemsMode() {
		// The starting cap is fixed at 6 regardless of pageSize.
		this.maxItems = 6;
	}

	/**
	 * Sets layout used to display items.
	 * 
	 * @param resource Item row layout resource id.
	 * @return Self reference.
	 */
	public final EndlessListAdapter setNormalLayout(int resource) {
		normalLayoutRes = resource;
		return this;
	}

	/**
	 * Defines resource ID for list items displayed when network fetch is in
	 * progress.
	 * 
	 * @param resource Loading row layout resource id.
	 * @return Self reference.
	 */
	public final EndlessListAdapter setLoadingView(int resource) {
		// Clearing the cached view makes getView inflate the new resource.
		loadingView = null;
		loadingLayoutRes = resource;
		return this;
	}

	/**
	 * Defines resource ID for list items displayed if network fetch ends with
	 * error.
	 * 
	 * @param resource Error row layout resource id.
	 * @return Self reference.
	 */
	public final EndlessListAdapter setErrorView(int resource) {
		errorView = null;
		errorLayoutRes = resource;
		return this;
	}

	/**
	 * Sets more data view.
	 * 
	 * @return Self reference.
	 */
	public final EndlessListAdapter setMoreDataView() {
		moreDataView = null;
		moreDataLayoutRes = R.layout.row_ptm_more_data;
		return this;
	}

	/**
	 * Sets page size to call.
	 * 
	 * @param size Number of items requested per page.
	 */
	public final void setPageSize(int size) {
		pageSize = size;
	}

	/**
	 * Used to change default parameter names in the URL.
	 * 
	 * @param limit Name of the LIMIT parameter.
	 * @param offset Name of the OFFSET parameter.
	 */
	public final void setParamNames(String limit, String offset) {
		limitParamName = limit;
		offsetParamName = offset;
	}

	/**
	 * Returns the list items.
	 * 
	 * @return Items
	 */
	public final List getItems() {
		return items;
	}

	/**
	 * If called after setting loadingView, this option will keep that view as
	 * one of the list items when all data loads from network. Divider will be
	 * removed at that state.
	 */
	public final void setKeepFooter() {
		keepFooter = true;
	}

	/**
	 * One extra row for the footer unless all data loaded and the footer is not kept; in max items
	 * mode with 10 items and maxItems 6 the count is 7.
	 */
	public int getCount() {
		int result = 0;
		if (keepFooter)
			result = items.size() + 1;
		else
			result = items.size() + ((loadState == 2) ? 0 : 1);

		// if maxItems is enabled
		if (maxItems != -1)
			if (items.size() > maxItems)
				return maxItems + 1;
		return result;
	}

	public Object getItem(int position) {
		if (position >= items.size())
			return null;
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The footer position gets type -1, which the list does not recycle.
	 */
	public int getItemViewType(int position) {
		if (position == items.size())
			return -1;
		else
			return 0;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Gets view of the list item on selected position. This method will return
	 * predefined loading, error and "more data" views, otherwise requesting
	 * child classes constructing views.
	 * 
	 * @param position Position of this item.
	 * @param v View to reuse.
	 * @param parent Parent view.
	 * @return View at position.
	 */
	public View getView(int position, View v, ViewGroup parent) {
		// All three layouts must be set before the first getView, or it throws.
		if (errorLayoutRes < 0)
			throw new IllegalArgumentException(
					"You must set the ErrorView resource "
							+ "(using setErrorView() method) before using "
							+ "this adapter!");
		if (loadingLayoutRes < 0)
			throw new IllegalArgumentException(
					"You must set the LoadingView resource "
							+ "(using setLoadingView() method) before using "
							+ "this adapter!");
		if (normalLayoutRes < 0)
			throw new IllegalArgumentException(
					"You must set the NormalView resource "
							+ "(using setNormalView() method) before using "
							+ "this adapter!");

		// initializing loading view if needed, and enabling footer divider
		if (loadingView == null) {
			loadingView = inflater.inflate(loadingLayoutRes, parent, false);
			if (parent instanceof ListView)
				((ListView) parent).setFooterDividersEnabled(true);
		}

		// initializing error view if needed
		if (errorView == null) {
			errorView = inflater.inflate(errorLayoutRes, parent, false);
		}

		// initializing "more data view" if needed
		if (maxItems != -1 && position == maxItems) {
			if (moreDataLayoutRes < 0)
				throw new IllegalArgumentException(
						"You must set the MoreData view resource "
								+ "if you plan to use the Maximum Number mode. "
								+ "Use method setMoreDataView()!");

			if (moreDataView == null) {
				moreDataView = inflater.inflate(this.moreDataLayoutRes, parent,
						false);
			}
			return moreDataView;
		}

		// allow requesting new data at the end of the list
		if (position == items.size())
			switch (loadState) {
			// Falls through to case 1 on purpose so the row that starts loading shows the loading
			// view.
			case 0:
				loadState = 1;
				requestNextPage();
			case 1:
				return loadingView;
			// Removing the footer divider only applies when the footer is kept.
			case 2:
				if (this.keepFooter)
					if (parent instanceof ListView)
						((ListView) parent).setFooterDividersEnabled(false);
				return loadingView;
			case 3:
				return errorView;
			}

		// constructing View Holder unknown to the parent class
		Object vh;
		// Reused views must carry a holder tag; untagged ones are logged and replaced.
		if (v != null && v.getTag() != null) {
			vh = v.getTag();
		} else {
			if (v != null && v.getTag() == null) {
				DebugLog.warn("n7commons",
						"ConvertView at the BaseEndlessList "
								+ "must have valid tag! ConvertView : "
								+ v.getId());
			}

			v = inflater.inflate(normalLayoutRes, parent, false);
			vh = createViewHolder(position, v);
			v.setTag(vh);
		}

		// calling binding, if this is normal, non-loading, non-error view
		Object item = items.get(position);
		if (item != null) {
			try {
				bindViewHolder(position, vh, item);
			} catch (ClassCastException e) {
				DebugLog.warn("n7commons",
						"Trying to use invalid ViewHolder, building new one.");

				// reused view carries a holder of another type
				v = inflater.inflate(normalLayoutRes, parent, false);
				vh = createViewHolder(position, v);
				v.setTag(vh);

				bindViewHolder(position, vh, item);
			}
		}

		return v;
	}

	/**
	 * Create a ViewHolder.
	 * 
	 * @param index Index of view (The same as param from getView).
	 * @param view View to attach holder to.
	 * 
	 * @see #getView(int, View, ViewGroup)
	 */
	protected abstract Object createViewHolder(int index, View view);

	/**
	 * Bind a ViewHolder.
	 * 
	 * @param index Index of view (The same as param from getView).
	 * @param holder View point holder containing fields you need ({@link #createViewHolder(int, View)}).
	 * @param obj The object you want to display at [index, view].
	 * 
	 * @see #getView(int, View, ViewGroup)
	 * @see #createViewHolder(int, View)
	 */
	protected abstract void bindViewHolder(int index, Object holder, Object obj);

	/**
	 * Calls notifyDataChangedAsync, so this is safe to call from a worker thread.
	 */
	public final void addItemAt(Object item, int index) {
		items.add(index, item);
		notifyDataChangedAsync();
	}

	public final void removeItem(Object item) {
		items.remove(item);
		notifyDataChangedAsync();
	}

	/**
	 * Requests next page of the data and adds it to the list.
	 */
	protected void requestNextPage() {
		// Without query params the same URL is requested each time; with them, e.g. 12 items and
		// page size 6 give "?offset=12&limit=6", or "&" if the URL already has a query.
		String tempUrl = null;
		if (!useQueryParams) {
			tempUrl = baseUrl;
		} else if (baseUrl.contains("?")) {
			tempUrl = baseUrl + "&" + offsetParamName + "=" + items.size() + "&"
					+ limitParamName + "=" + pageSize;
		} else {
			tempUrl = baseUrl + "?" + offsetParamName + "=" + items.size() + "&"
					+ limitParamName + "=" + pageSize;
		}

		// Stores the new id so replies to earlier requests are ignored.
		pendingRequestId = RequestManager.getInstance().requestWithListener(this, tempUrl, requestParams);
	}

	/**
	 * Set state as no more data in list. Notify about data change.
	 */
	protected final void setNoMoreData() {
		DebugLog.debug("n7commons", "No more list data");
		loadState = 2;
		// When the footer is kept it stays in the list but is hidden.
		if (keepFooter) {
			if (loadingView != null)
				loadingView.setVisibility(View.INVISIBLE);
		}
		notifyDataChangedAsync();
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		handleItemClick(parent, view, position, id);
	}

	/**
	 * Adjusts list when clicked on error message ("Try again") and "More data"
	 * views. Prevents clicking to be executed if list still loads or if error
	 * occurs.
	 * 
	 * @return true if click was handled
	 */
	public boolean handleItemClick(AdapterView parent, View view, int position,
			long id) {
		// Uses getCount() - 1 as the footer position, so these checks assume the footer is the
		// last row.
		if (loadState == 3 && position == getCount() - 1) {
			// error state, user clicks to restart loading
			loadState = 0;
			notifyDataChangedAsync();
			requestNextPage();
			if (errorRetryListener != null)
				errorRetryListener.onClick(errorView);
			return true;
		} else if (loadState == 1 && position == getCount() - 1) {
			// loading, so clicking should be ignored
			return true;
		} else if (maxItems != -1 && position == maxItems) {
			// user requests another bunch of items
			maxItems += pageSize;
			loadState = 0;
			notifyDataChangedAsync();
			requestNextPage();
			return true;
		}

		return false;
	}

	/**
	 * @hide
	 */
	public void onSuccess(ResponseMessage msg, Object response) {
		if (msg != null && msg.requestId == this.pendingRequestId) {
			// The response must be a LinkedList; any other type throws ClassCastException.
			LinkedList<Object> properResponse = (LinkedList<Object>) response;
			if (properResponse.size() == 0) {
				this.setNoMoreData();
				if (callback != null)
					callback.onNoMoreData();
			} else {
				// Adds a copy, so later changes to the parser's list do not reach items.
				this.items.addAll((LinkedList<Object>) properResponse.clone());
				notifyDataChangedAsync();
				this.loadState = 0;

				// if paging is disabled, there should be no more data if we got
				// any
				if (!useQueryParams || properResponse.size() < pageSize) {
					this.setNoMoreData();
				}

				if (callback != null)
					properResponse.size();
			}
		}
	}

	/**
	 * @inheritDoc
	 */
	public final void onError(ResponseMessage msg) {
		// Errors for stale request ids are ignored, keeping the current state.
		if (msg != null && msg.requestId == pendingRequestId) {
			DebugLog.debug("n7commons", "Error downloading list data!");
			loadState = 3;
			notifyDataChangedAsync();
		}
	}

	/**
	 * Posts a data set change notification to the main thread.
	 */
	private void notifyDataChangedAsync() {
		// Posts to the main looper so notifyDataSetChanged runs on the UI thread whatever thread
		// the listener runs on.
		Looper handlerLooper = Looper.getMainLooper();
		AdapterRefreshHandler handler = new AdapterRefreshHandler(this,
				handlerLooper);
		handler.sendEmptyMessage(0);
	}
}
