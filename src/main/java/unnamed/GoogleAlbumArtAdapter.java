package unnamed;

import android.app.Activity;
import android.view.View;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsCustomAdapter;
import com.callevex.ptm.info.data.ImageItem;

import java.util.ArrayList;

/**
 * Adapter showing album art search results from Google image search
 * 
 */
public final class GoogleAlbumArtAdapter extends AbsCustomAdapter implements ListAdapterHost
{
	private ResultListener listener = null;
	/**
	 * Search query
	 */
	private String query = null;

	/**
	 * This searcher reports to the listener, so its results land in this adapter.
	 */
	private GoogleImageSearch searcher = null;

	/**
	 * The start index of the next result page.
	 */
	private int offset = 0;

	/**
	 * Number of columns for this adapter
	 */
	private int columns = 3;

	public GoogleAlbumArtAdapter(final Activity context, final String query)
	{
		super(context, new ArrayList<Object>(), true);
		Logger.debug("AlbumArtSearchGoogleAdapter", query);
		this.query = query;

		host = this;

		setNormalLayout(R.layout.albumartsearch_grid_item_3c);
		setErrorView(R.layout.albumartsearch_grid_item_error);
		setLoadingView(R.layout.albumartsearch_grid_item_loading);

		this.listener = new GoogleAdapterListener(this);
		this.searcher = new GoogleImageSearch(this.listener);
		this.offset = 0;
	}

	/**
	 * Fills the view holder GoogleAlbumArtViewHolder with information for the given item
	 * 
	 * @param viewHolder View holder for the item
	 * @param item Item from which information will be obtained
	 */
	@Override
	protected final void bindViewHolder(final int position, final Object viewHolder, final Object item)
	{
		final GoogleAlbumArtViewHolder holder = (GoogleAlbumArtViewHolder) viewHolder;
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
		final GoogleAlbumArtViewHolder holder = new GoogleAlbumArtViewHolder();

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
		// The offset advances by 8 after each request, so successive calls ask for 0, 8, 16 and so
		// on. Requests are not deduplicated if refresh is called twice before a reply.
		this.searcher.startSearch(this.query, this.offset);
		this.offset += 8;
	}
}
