/*
 * Turns a list of album ids into rows of the row_fragment_album layout, each showing a cover, the
 * album name and the artist name. createView either reuses a recycled row through the
 * AlbumViewHolder2 stored as its tag, or inflates a new row and caches its views there. It then
 * looks the album up through LibraryAccess and fills the holder. getItem and getItemId read the
 * same id list, so that list must hold Long values.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.LinkedList;

public final class AlbumAdapter extends AbsDataAdapter {
	private LayoutInflater inflater;
	/**
	 * Album ids, one per row in display order; this is the caller's list, held by reference.
	 */
	private LinkedList albums;

	public AlbumAdapter(final Context pContext, final LinkedList albumIds) {
		// Gets the system inflater by its service name string, the value of
		// Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = (LayoutInflater) pContext
				.getSystemService("layout_inflater");
		this.albums = albumIds;
	}

	@Override
	public final int getCount() {
		return this.albums.size();
	}

	@Override
	public final Object getItem(final int pPosition) {
		return this.albums.get(pPosition);
	}

	@Override
	public final long getItemId(final int pPosition) {
		return ((Long) this.albums.get(pPosition)).longValue();
	}

	@Override
	public final View createView(final int index, View convertView,
			final ViewGroup pParent) {
		AlbumViewHolder2 viewHolder;
		if (convertView == null) {
			viewHolder = new AlbumViewHolder2();
			convertView = this.inflater.inflate(R.layout.row_fragment_album,
					pParent, false);

			viewHolder.cover = ((AutoImageView) convertView
					.findViewById(R.id.icon));
			viewHolder.title = ((TextView) convertView
					.findViewById(R.id.album_name));
			viewHolder.artist = ((TextView) convertView
					.findViewById(R.id.artist_name));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AlbumViewHolder2) convertView.getTag();
		}
		Long aid = (Long) albums.get(index);
		// A null id is logged and replaced by -1, so the album lookup below still runs.
		if (aid == null) {
			Logger.error("AdapterFragmentAlbums",
					"ID is null for position " + index);
			aid = -1L;
		}
		Album al = LibraryAccess.getAlbum(aid);
		if (al != null) {
			viewHolder.title.setText(al.name);
			viewHolder.artist.setText(al.artist.name);
			// set cover image!
			if (al.coverUrl != null && al.coverUrl.startsWith("resource://")) {
				final Context context = LibraryAccess.getDatabase()
						.getContext();
				final int resId = context.getResources().getIdentifier(
						al.coverUrl.substring("resource://".length()),
						"drawable", context.getPackageName());
				viewHolder.cover.setImageResource(resId);
			} else {
				// Any other cover value is loaded as a "file:/" URL.
				viewHolder.cover.setImageUrl("file:/" + al.coverUrl);
			}
		} else {
			// With no album, all three views are cleared so that a recycled row does not keep the
			// previous album's text or cover.
			Logger.error("AdapterFragmentAlbums", "No album for ID " + aid);
			viewHolder.title.setText("");
			viewHolder.artist.setText("");
			viewHolder.cover.setImageUrl("");
		}
		return convertView;
	}
}
