package unnamed;

import android.app.Activity;
import android.view.View;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsCustomAdapter;
import com.callevex.ptm.info.data.ImageItem;
import com.callevex.ptm.info.data.SearchItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter showing album art search results from Discogs
 * 
 */
public final class DiscogsAlbumArtAdapter extends AbsCustomAdapter implements ListAdapterHost
{
	/**
	 * A listener is created per adapter; search and release responses both come back through it.
	 */
	private ResultListener listener = null;
	/**
	 * While results is null the search has not returned, and iterator is set together with it.
	 */
	List results = null;
	Iterator iterator = null;
	/**
	 * Search query
	 */
	private String query;

	/**
	 * Number of columns for this adapter
	 */
	private int columns = 3;

	public DiscogsAlbumArtAdapter(final Activity context, final String query)
	{
		// Starts with an empty list; items arrive through requestRefresh and the listener.
		super(context, new ArrayList<Object>(), true);
		this.query = query;

		host = this;

		setNormalLayout(R.layout.albumartsearch_grid_item_3c);
		setErrorView(R.layout.albumartsearch_grid_item_error);
		setLoadingView(R.layout.albumartsearch_grid_item_loading);

		this.listener = new DiscogsAdapterListener(this);
	}

	/**
	 * Fills the view holder AlbumArtViewHolder with information for the given item
	 * 
	 * @param viewHolder View holder for the item
	 * @param item Item from which information will be obtained
	 */
	@Override
	protected final void bindViewHolder(final int position, final Object viewHolder, final Object item)
	{
		final AlbumArtViewHolder holder = (AlbumArtViewHolder) viewHolder;
		final ImageItem imageItem = (ImageItem) item;

		holder.thumb.setImageUrl(imageItem.getBitmapUrl());
	}

	/**
	 * Creates view holder for an item
	 * 
	 * @param view View for this item
	 * @return View holder for an item
	 */
	@Override
	protected final Object createItemView(final int position, final View view)
	{
		final AlbumArtViewHolder holder = new AlbumArtViewHolder();

		// Three or more columns use the 3c thumb id, fewer use the 2c id. The default is 3.
		if (columns >= 3)
		{
			holder.thumb = (AutoImageView) view.findViewById(R.id.albumartsearch_grid_item_3c_thumb);
		}
		else
		{
			holder.thumb = (AutoImageView) view.findViewById(R.id.albumartsearch_grid_item_2c_thumb);
		}

		return holder;
	}

	@Override
	public final void requestNextPage()
	{
		// A paging state machine. The first call searches, each later call fetches one release
		// from the filtered list, and an exhausted iterator ends loading.
		if (results == null)
		{
			// The Discogs search returns a list of search items, which the listener filters to
			// releases.
			RequestManager.getInstance().requestWithListener(listener, "http://api.discogs.com/search?f=xml&q=" + URLEncoder.encode(query),
					new SearchResultParser());
		}
		else if (iterator.hasNext())
		{
			String id = ((SearchItem) iterator.next()).getID();
			
			// One release is fetched per refresh; a release with no images triggers the next
			// refresh.
			RequestManager.getInstance().requestWithListener(listener, "http://api.discogs.com/release/" + URLEncoder.encode(id) + "?f=xml",
					new ReleaseInfoParser());
		}
		else
		{
			finishLoading();
		}
	}

	/**
	 * Returns the search items of the given type
	 * 
	 * @param type Type of the items to keep
	 * @param items Search items to filter
	 * @return Items of the given type
	 */
	static List filterByType(final String type, final List items)
	{
		final List filtered = new ArrayList<Object>();
		for (final SearchItem item : (List<SearchItem>) items)
		{
			if (type.equals(item.type))
			{
				filtered.add(item);
			}
		}
		return filtered;
	}

}
