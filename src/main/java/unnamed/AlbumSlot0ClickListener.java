/*
 * Opens the album browser for the first album of the artist in a given artist row. On click it
 * reads the artist id at the stored position from the adapter's artists list and queries that
 * artist's local album ids. It passes element 0 as "albumID", with browserDataExtra set to 5, and
 * starts MusicCatalogBrowserActivity from the fragment's activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;

import java.io.Serializable;

final class AlbumSlot0ClickListener implements View.OnClickListener {
	
	final ArtistAdapter adapter;
	
	AlbumSlot0ClickListener(final ArtistAdapter adapter, final int index) {
		this.adapter = adapter;
		this.position = index;
	}
	
	private final int position;

	@Override
	public final void onClick(final View v) {
		final Context context = adapter.fragment.getActivity();
		final Intent intent = new Intent(context, MusicCatalogBrowserActivity.class);
		intent.putExtra(MusicCatalogBrowserActivity.browserDataExtra, 5);
		intent.putExtra("albumID", (Serializable) LibraryAccess.getDatabase().getLocalAlbumIdsOfArtist(((Long) adapter.artists.get(position)).longValue()).get(0));
		context.startActivity(intent);
	}

}
