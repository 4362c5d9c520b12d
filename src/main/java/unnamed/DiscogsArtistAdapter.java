/*
 * Grid adapter that fills with artist images in two phases, both driven by requestNextPage. The
 * first call fetches the search list, and ArtistSearchCallback stores its artist ids in artistIds
 * and requests again. Each later call fetches one artist's details. The callback adds that
 * artist's images and appends its members to artistIds. When the index reaches the end, loading
 * finishes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsCustomAdapter;
import com.callevex.ptm.info.data.ImageItem;

import java.net.URLEncoder;
import java.util.ArrayList;

public final class DiscogsArtistAdapter extends AbsCustomAdapter implements ListAdapterHost{
    private ResultListener listener = null;
    private String query;
	
	@Override
    protected final void bindViewHolder(final int slotIndex, final Object holder, final Object item) {
        final DiscogsImageHolder h = (DiscogsImageHolder) holder;
        final ImageItem si = (ImageItem) item;
        if (si != null) h.thumbnail.setImageUrl(si.getBitmapUrl());
        else h.thumbnail.setImageUrl((String)null);
    }

    @Override
    protected final Object createItemView(final int slotIndex, final View dataView) {
        final DiscogsImageHolder h = new DiscogsImageHolder();
        h.thumbnail = (AutoImageView) dataView.findViewById(R.id.albumartsearch_grid_item_2c_thumb);
        return h;
    }

    public DiscogsArtistAdapter(Activity activity, String query) {
        super(activity, new ArrayList(), true);
        this.query = query;
        this.host = this;
        setNormalLayout(R.layout.albumartsearch_grid_item_2c);
        setErrorView(R.layout.albumartsearch_grid_item_error);
        setLoadingView(R.layout.albumartsearch_grid_item_loading);      
        listener = new ArtistSearchCallback(this);
    }

    
    /**
     * Stays null until the search list arrives; the null check in requestNextPage uses it to pick
     * the first phase.
     */
    ArrayList artistIds = null;
    int artistIndex = 0;
    
    @Override
    public final void requestNextPage(){
    	//first, parse base results
    	if (artistIds == null)
    		RequestManager.getInstance().requestWithListener(listener, "http://api.discogs.com/search?f=xml&q=" + URLEncoder.encode(query), new SearchResultParser());
    	else
    		//then, one by one each artist info
    		if (artistIndex < artistIds.size()){
    			// With ids [a, b, c], the calls fetch a, b and c in turn. The fourth call finishes
    			// loading because index 3 equals size 3. Members queued in the meantime lengthen
    			// the run.
    			final String id = (String) artistIds.get(artistIndex++);
    			RequestManager.getInstance().requestWithListener(listener, "http://api.discogs.com/artist/" + id + "?f=xml", new ArtistInfoParser());
    		}
    		else
    			finishLoading();
    }
    
    
    
}
