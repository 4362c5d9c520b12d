/*
 * Handles both kinds of response for DiscogsArtistAdapter. The search list seeds the adapter's
 * queue of artist ids, and each artist's details add images and queue the members' names.
 */
package unnamed;

import com.callevex.ptm.info.data.SearchItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

final class ArtistSearchCallback implements ResultListener{
	final DiscogsArtistAdapter owner;
	ArtistSearchCallback(DiscogsArtistAdapter o) {
        owner = o;
    }
	public final void onError(ResponseMessage m){
		// Mode 3 only ends loading; any other error mode is shown to the user.
		if (m.mode == 3) owner.finishLoading();
		else owner.showError(m);
	}
	public final void onSuccess(ResponseMessage m, Object result){
		if (result instanceof List){ //search results - return artists only
			final List<SearchItem> res = (List<SearchItem>) result,
					filtered = new ArrayList<SearchItem>();
			for (SearchItem si : res) if ("artist".equals(si.type)) filtered.add(si);
			owner.artistIds = new ArrayList<String>();
			for (int i = 0; i<filtered.size(); ++i){
				final String id = filtered.get(i).getID();
				if (id!= null) owner.artistIds.add(id);
			}
			// Resetting the index and requesting again starts the per-artist phase. With no artist
			// ids, that next request ends loading.
			owner.artistIndex = 0;
			owner.requestNextPage();
		}
		else if (result instanceof SearchResultData){ //artist details
			SearchResultData sr = (SearchResultData) result;
			if (sr.members != null)
				for (int i = 0; i< sr.members.size(); ++i){
					// Names are URL-encoded before the duplicate check. "Name Two" is queued as
					// "Name+Two" only once, even when several artists list it.
					String id = URLEncoder.encode((String)sr.members.get(i));
					if (!owner.artistIds.contains(id))
						owner.artistIds.add(id);
				}
			owner.addItems(sr.images);
		}
	}
}
