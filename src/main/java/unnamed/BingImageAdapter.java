/*
 * Endless grid adapter that shows image search thumbnails. It gives the base class a request URL
 * holding the URL-encoded query and a BingImageParser that reads each page.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;
import com.callevex.ptm.info.data.BingImageSearchItem;

import java.net.URLEncoder;

public final class BingImageAdapter extends AbsEndlessAdapter{
	@Override protected final void bindViewHolder(final int slotIndex, final Object holder, final Object item) {
		final ImageHolder h = (ImageHolder) holder;
		final BingImageSearchItem bi = (BingImageSearchItem)item;
		
		// A null item leaves whatever image the thumbnail already showed.
		if (bi != null)
			h.thumbnail.setImageUrl(bi.getBitmapUrl());
	}

	
	/**
	 * The holder keeps the thumbnail view so that binding needs no lookup.
	 */
	@Override protected final Object createEndlessItemView(final View root) {
		final ImageHolder h = new ImageHolder();
		h.thumbnail = (AutoImageView) root.findViewById(R.id.albumartsearch_grid_item_2c_thumb);
		return h;
	}

	public BingImageAdapter(Activity activity, String query) {
		super(activity,
		 	  "http://api.search.live.net/xml.aspx?Appid=YOUR_APP_ID&query=" + URLEncoder.encode(query) + "&sources=image",
		 	  new BingImageParser());
		setNormalLayout(R.layout.albumartsearch_grid_item_2c);
		setErrorView(R.layout.albumartsearch_grid_item_error);
		setLoadingView(R.layout.albumartsearch_grid_item_loading);
		// Gives the base class the request parameter names for page size and page offset.
		setParamNames("image.count", "image.offset");
	}


	
}
