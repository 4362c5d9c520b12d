/*
 * Builds artist rows from a list of artist ids; each row shows the artist name, an album count and
 * up to four album slots, each with a name and a cover. createView reuses or inflates a row
 * through an ArtistViewHolder2 tag and reads the artist and its local album ids through
 * LibraryAccess. It then sets which slots are visible and fills them. Each cover gets one of the
 * AlbumSlot0 to AlbumSlot3 click listeners, bound to the row position, and is registered for the
 * fragment's context menu. The listeners read artists and fragment back from this adapter. release
 * removes those listeners and registrations from the attached rows and drops the fragment.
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

public final class ArtistAdapter extends AbsDataAdapter {

	private LayoutInflater inflater;
	/**
	 * Artist ids (Long) in row order; package-visible because the slot click listeners read the id
	 * at their stored position.
	 */
	LinkedList artists;
	/**
	 * Owning fragment, used for context menu registration and by the slot listeners to reach the
	 * activity; release sets it to null.
	 */
	ArtistsFragment fragment;

	public ArtistAdapter(final Context pContext,
			final ArtistsFragment artistsFragment,
			final LinkedList artistIds) {
		this.inflater = (LayoutInflater) pContext
				.getSystemService("layout_inflater");
		this.artists = artistIds;
		this.fragment = artistsFragment;
	}

	/**
	 * Visits only the rows currently attached to the fragment's list view. For each row whose tag
	 * holds a holder, it removes the four cover click listeners and unregisters the covers from
	 * the context menu. It reads fragment first, so it must run before fragment is cleared.
	 */
	public final void release() {
		int modulo = fragment.getListView().getChildCount();
		for (int i = 0; i < modulo; i++) {
			View v = fragment.getListView().getChildAt(i);
			if (v != null) {
				ArtistViewHolder2 holder = (ArtistViewHolder2) v.getTag();
				if (holder != null) {
					holder.albumArt1.setOnClickListener(null);
					holder.albumArt2.setOnClickListener(null);
					holder.albumArt3.setOnClickListener(null);
					holder.albumArt4.setOnClickListener(null);
					fragment.unregisterForContextMenu(holder.albumArt1);
					fragment.unregisterForContextMenu(holder.albumArt2);
					fragment.unregisterForContextMenu(holder.albumArt3);
					fragment.unregisterForContextMenu(holder.albumArt4);
				}
			}
		}
		fragment = null;
	}

	@Override
	public final int getCount() {
		return artists.size();
	}

	@Override
	public final Object getItem(final int pPosition) {
		return artists.get(pPosition);
	}

	@Override
	public final long getItemId(final int pPosition) {
		return ((Long) artists.get(pPosition)).longValue();
	}

	@Override
	public final View createView(final int index, View convertView,
			final ViewGroup pParent) {
		ArtistViewHolder2 viewHolder;
		if (convertView == null) {
			viewHolder = new ArtistViewHolder2();
			convertView = this.inflater.inflate(R.layout.row_fragment_artists,
					pParent, false);

			viewHolder.artistName = ((TextView) convertView
					.findViewById(R.id.artist_name));
			viewHolder.albumCountText = ((TextView) convertView
					.findViewById(R.id.artist_albums_num));

			viewHolder.albumName1 = ((TextView) convertView
					.findViewById(R.id.album_name_1));
			viewHolder.albumName2 = ((TextView) convertView
					.findViewById(R.id.album_name_2));
			viewHolder.albumName3 = ((TextView) convertView
					.findViewById(R.id.album_name_3));
			viewHolder.albumName4 = ((TextView) convertView
					.findViewById(R.id.album_name_4));

			viewHolder.albumArt1 = ((AutoImageView) convertView
					.findViewById(R.id.albumart_1));
			viewHolder.albumArt2 = ((AutoImageView) convertView
					.findViewById(R.id.albumart_2));
			viewHolder.albumArt3 = ((AutoImageView) convertView
					.findViewById(R.id.albumart_3));
			viewHolder.albumArt4 = ((AutoImageView) convertView
					.findViewById(R.id.albumart_4));

			viewHolder.viewAllButton = ((TextView) convertView
					.findViewById(R.id.view_all_button));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ArtistViewHolder2) convertView.getTag();
		}
		// The artist and its album ids are read again on every bind; only the first four ids are
		// shown, in list order.
		Artist info = LibraryAccess.getArtist((Long) artists.get(index));
		LinkedList albumIds = LibraryAccess.getDatabase().getLocalAlbumIdsOfArtist(
				info.id);
		viewHolder.artistName.setText(info.name);
		// Only a count of exactly one takes the singular string; every other count, zero included,
		// uses album24, so 3 albums give "3 " followed by that string.
		if (albumIds.size() == 1) {
			viewHolder.albumCountText.setText("1 "
					+ convertView.getContext()
							.getString(R.string.album1));
		} else {
			viewHolder.albumCountText.setText(albumIds.size()
					+ " "
					+ convertView.getContext()
							.getString(R.string.album24));
		}

		// Visibility 0 is View.VISIBLE and 8 is View.GONE; the view-all button appears only for
		// five or more albums, because there are only four slots.
		if (albumIds.size() > 4) {
			viewHolder.viewAllButton.setVisibility(0);
		} else {
			viewHolder.viewAllButton.setVisibility(8);
		}
		// Shows the first min(count, 4) slots and hides the rest, so a recycled row that once had
		// more albums does not keep its old slots; the default branch covers four or more.
		switch (albumIds.size()) {
		case 0:
			viewHolder.albumArt4.setVisibility(8);
			viewHolder.albumName4.setVisibility(8);
			viewHolder.albumArt3.setVisibility(8);
			viewHolder.albumName3.setVisibility(8);
			viewHolder.albumArt2.setVisibility(8);
			viewHolder.albumName2.setVisibility(8);
			viewHolder.albumArt1.setVisibility(8);
			viewHolder.albumName1.setVisibility(8);
			break;
		case 1:
			viewHolder.albumArt4.setVisibility(8);
			viewHolder.albumName4.setVisibility(8);
			viewHolder.albumArt3.setVisibility(8);
			viewHolder.albumName3.setVisibility(8);
			viewHolder.albumArt2.setVisibility(8);
			viewHolder.albumName2.setVisibility(8);
			viewHolder.albumArt1.setVisibility(0);
			viewHolder.albumName1.setVisibility(0);
			break;
		case 2:
			viewHolder.albumArt4.setVisibility(8);
			viewHolder.albumName4.setVisibility(8);
			viewHolder.albumArt3.setVisibility(8);
			viewHolder.albumName3.setVisibility(8);
			viewHolder.albumArt2.setVisibility(0);
			viewHolder.albumName2.setVisibility(0);
			viewHolder.albumArt1.setVisibility(0);
			viewHolder.albumName1.setVisibility(0);
			break;
		case 3:
			viewHolder.albumArt4.setVisibility(8);
			viewHolder.albumName4.setVisibility(8);
			viewHolder.albumArt3.setVisibility(0);
			viewHolder.albumName3.setVisibility(0);
			viewHolder.albumArt2.setVisibility(0);
			viewHolder.albumName2.setVisibility(0);
			viewHolder.albumArt1.setVisibility(0);
			viewHolder.albumName1.setVisibility(0);
			break;
		default:
			viewHolder.albumArt4.setVisibility(0);
			viewHolder.albumName4.setVisibility(0);
			viewHolder.albumArt3.setVisibility(0);
			viewHolder.albumName3.setVisibility(0);
			viewHolder.albumArt2.setVisibility(0);
			viewHolder.albumName2.setVisibility(0);
			viewHolder.albumArt1.setVisibility(0);
			viewHolder.albumName1.setVisibility(0);
		}

		// fills the album slots from the last shown one down to the first
		switch (albumIds.size()) {
		// With no albums every slot stays hidden from the first switch, and only a log line is
		// written.
		case 0:
			Logger.error("TAG", "No albums for : " + info.name + "("
					+ info.id + ")!");
			break;
		// These cases have no break: the default branch, reached for four or more albums, fills
		// slot 4 from id 3 and falls through to the lower slots, while a count of 2 enters at case
		// 2 and fills slots 2 and 1. Each cover gets a new listener for this row's index, is
		// registered for the context menu, and carries its album id as its own tag.
		default:
			Album album = LibraryAccess.getAlbum((Long) albumIds
					.get(3));
			viewHolder.albumName4.setText(album.name);
			viewHolder.albumArt4.setImageUrl("file:/" + album.coverUrl);
			viewHolder.albumArt4
					.setOnClickListener(new AlbumSlot3ClickListener(this,
							index));
			fragment.registerContextMenu(viewHolder.albumArt4);
			viewHolder.albumArt4.setTag(Long.valueOf(album.id));
		case 3:
			album = LibraryAccess.getAlbum((Long) albumIds.get(2));
			viewHolder.albumArt3.setVisibility(0);
			viewHolder.albumName3.setVisibility(0);
			viewHolder.albumName3.setText(album.name);
			viewHolder.albumArt3.setImageUrl("file:/" + album.coverUrl);
			viewHolder.albumArt3
					.setOnClickListener(new AlbumSlot2ClickListener(this,
							index));
			fragment.registerContextMenu(viewHolder.albumArt3);
			viewHolder.albumArt3.setTag(Long.valueOf(album.id));
		case 2:
			album = LibraryAccess.getAlbum((Long) albumIds.get(1));
			viewHolder.albumArt2.setVisibility(0);
			viewHolder.albumName2.setVisibility(0);
			viewHolder.albumName2.setText(album.name);
			viewHolder.albumArt2.setImageUrl("file:/" + album.coverUrl);
			viewHolder.albumArt2
					.setOnClickListener(new AlbumSlot1ClickListener(this, index));
			fragment.registerContextMenu(viewHolder.albumArt2);
			viewHolder.albumArt2.setTag(Long.valueOf(album.id));
		case 1:
			album = LibraryAccess.getAlbum((Long) albumIds
					.get(0));
			viewHolder.albumArt1.setVisibility(0);
			viewHolder.albumName1.setVisibility(0);
			viewHolder.albumName1.setText(album.name);
			viewHolder.albumArt1.setImageUrl("file:/" + album.coverUrl);
			viewHolder.albumArt1
					.setOnClickListener(new AlbumSlot0ClickListener(this, index));
			fragment.registerContextMenu(viewHolder.albumArt1);
			viewHolder.albumArt1.setTag(Long.valueOf(album.id));
		}
		return convertView;
	}
}
