/*
 * Shows one row per genre id, inflating row_genre and setting the genre name. createView reuses a
 * recycled row through its GenreViewHolder tag, or inflates one and stores the holder; the name
 * comes from LibraryAccess.getGenre. When no genre exists for the id, it logs the requested id and
 * then each id from getLocalGenreIds, each id from getGenreIds, and the id and name of each entry
 * from getGenres. It then returns null for that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.Iterator;
import java.util.LinkedList;

public final class GenreAdapter extends AbsDataAdapter {
	private LayoutInflater inflater;
	/**
	 * Genre ids (Long) in row order, held by reference from the caller; getItemId unboxes them.
	 */
	private LinkedList genres;

	public GenreAdapter(final Context pContext, final LinkedList genreIds) {
		this.inflater = (LayoutInflater) pContext
				.getSystemService("layout_inflater");
		this.genres = genreIds;
	}
	
	@Override
	public final int getCount() {
		return genres.size();
	}
	
	@Override
	public final Object getItem(final int pPosition) {
		return this.genres.get(pPosition);
	}
	
	@Override
	public final long getItemId(final int pPosition) {
		return ((Long) this.genres.get(pPosition)).longValue();
	}
	
	@Override
	public final View createView(final int pPosition,
			View pConvertView, final ViewGroup pParent) {
		GenreViewHolder viewHolder;
		if (pConvertView == null) {
			viewHolder = new GenreViewHolder((byte) 0);
			pConvertView = this.inflater.inflate(R.layout.row_genre, pParent,
					false);
			
			viewHolder.name = ((TextView) pConvertView.findViewById(R.id.genre_name));
			
			pConvertView.setTag(viewHolder);
		} else {
			viewHolder = (GenreViewHolder) pConvertView.getTag();
		}
		
		Genre g = LibraryAccess.getGenre((Long)genres.get(pPosition));
		if (g != null) {
			viewHolder.name.setText(g.name);
		} else {
			// The log labels the first source DB and the other two LUT, so the missing id can be
			// compared against each source.
			Logger.error("AdapterGenres", "No genre in db for id " + genres.get(pPosition) + "; genres in DB and LUT:");
			Iterator it = LibraryAccess.getDatabase().getLocalGenreIds().iterator();
			while (it.hasNext()) {
				Logger.error("AdapterGenres", "DB Genre: " + (Long) it.next());
			}
			
			it = LibraryAccess.getDatabase().getGenreIds().iterator();
			while (it.hasNext()) {
				Logger.error("AdapterGenres", "LUT Genre: " + (Long) it.next());
			}
			
			it = LibraryAccess.getDatabase().getGenres().iterator();
			while (it.hasNext()) {
				g = (Genre) it.next();
				Logger.error("AdapterGenres", "LUT Genre: " + g.id + " " + g.name);
			}
			pConvertView = null;
			return pConvertView;
		}
		return pConvertView;
	}
}
