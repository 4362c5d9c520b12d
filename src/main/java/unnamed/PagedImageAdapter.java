/*
 * Grid adapter that loads image search results in pages through GoogleImageSearch. Each
 * requestNextPage call searches at the current offset. PagedSearchCallback hands the results to
 * this adapter on the main thread, and an empty page or an error ends loading.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsCustomAdapter;
import com.callevex.ptm.info.data.ImageItem;

import java.util.ArrayList;

public final class PagedImageAdapter extends AbsCustomAdapter implements ListAdapterHost{
	private ResultListener listener = null;
	private String query = null;
	private GoogleImageSearch pager = null;
	private int offset = 0;
	@Override
	protected final void bindViewHolder(final int slotIndex, final Object holder, final Object item) {
		final PagedImageHolder h = (PagedImageHolder) holder;
		final ImageItem si = (ImageItem) item;
		if (si != null) h.thumbnail.setImageUrl(si.getBitmapUrl());
		else h.thumbnail.setImageUrl((String)null);
	}

	@Override
	protected final Object createItemView(final int slotIndex, final View root) {
		final PagedImageHolder h = new PagedImageHolder();
		h.thumbnail = (AutoImageView) root.findViewById(R.id.albumartsearch_grid_item_2c_thumb);
		return h;
	}

	public PagedImageAdapter(Activity activity, String query) {
		super(activity, new ArrayList(), true);
		this.query = query;
		this.host = this;
		setNormalLayout(R.layout.albumartsearch_grid_item_2c);
		setErrorView(R.layout.albumartsearch_grid_item_error);
		setLoadingView(R.layout.albumartsearch_grid_item_loading);      
		// The callback is built before the searcher because the searcher is constructed with it.
		listener = new PagedSearchCallback(this);
		pager = new GoogleImageSearch(listener);
		offset = 0;
	}

	@Override
	public final void requestNextPage(){
		pager.startSearch(query, offset);
		// The offset steps by 8 after each request, whatever the outcome, so successive calls ask
		// for offsets 0, 8 and 16.
		offset +=8;
	}
}
