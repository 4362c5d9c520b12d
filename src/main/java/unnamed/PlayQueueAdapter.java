/*
 * Shows the play queue as rows of track ids on top of AbsCustomAdapter, using row_track_draggable
 * for rows and separate error and loading layouts. createItemView finds a row's views and stores
 * them in a TrackViewHolder3. bindViewHolder fills the title, duration, artist and album from
 * LibraryAccess.getTrack. The row at currentPosition gets its own view type, 2, and the selected
 * background. setData and setCurrentPosition both call notifyDataSetChanged so the list redraws
 * after each change.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsCustomAdapter;

import java.util.LinkedList;
import java.util.List;

public final class PlayQueueAdapter extends AbsCustomAdapter {

	/**
	 * -1 matches no row, because positions start at 0, so nothing is highlighted until
	 * setCurrentPosition is called.
	 */
	private int currentPosition = -1;
	
	@Override
	protected final void bindViewHolder(final int position, final Object holder, final Object data) {
		final TrackViewHolder3 viewHolder = (TrackViewHolder3) holder;
		final Track track = LibraryAccess.getTrack((Long) data);
		
		// Each view is null-checked because findViewById returns null when the layout lacks that
		// id.
		if (viewHolder.title != null) {
			viewHolder.title.setText(track.name);
		}
		if (viewHolder.time != null) {
			viewHolder.time.setText(UiUtils.formatDuration((int) track.duration));
		}
		if (viewHolder.artist != null) {
			viewHolder.artist.setText(track.album.artist.name);
		}
		if (viewHolder.album != null) {
			viewHolder.album.setText(track.album.name);
		}
	}
	
	@Override
	protected final Object createItemView(final int position, final View view) {
		final TrackViewHolder3 holder = new TrackViewHolder3();
		holder.title = (TextView) view.findViewById(R.id.track_name);
		holder.time = (TextView) view.findViewById(R.id.track_time);
		holder.artist = (TextView) view.findViewById(R.id.artist_name);
		holder.album = (TextView) view.findViewById(R.id.album_name);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
		
		// The background is set only when the view is created; the separate view type keeps a
		// highlighted row from being reused as a normal row.
		if (getItemViewType(position) == 2) {
			view.setBackgroundResource(R.drawable.bg_listitem_selected_c);
		}
		
		return holder;
	}
	
	public PlayQueueAdapter(final Activity context, final List data) {
		super(context, data, false);
		
		setNormalLayout(R.layout.row_track_draggable);
		
		setErrorView(R.layout.albumartsearch_grid_item_error);
		setLoadingView(R.layout.albumartsearch_grid_item_loading);
	}
	
	public final void setData(final LinkedList data) {
		if (data != null) {
			// Builds a log string of the ids, each preceded by a space, so [3, 7] becomes " 3 7".
			String temp = "";
			for (final Long cur : (LinkedList<Long>) data) {
				temp += " " + cur;
			}
			Logger.debug("AdapterPlayListCurrentQueue", "Data changed to " + data.size() + ": " + temp);
		} else {
			Logger.debug("AdapterPlayListCurrentQueue", "Data changed to null!");
		}
		// A null list becomes an empty one; otherwise a shallow clone is stored, so later changes
		// to the caller's list do not reach the adapter.
		replaceItems(data == null ? new LinkedList() : (LinkedList)data.clone());
		notifyDataSetChanged();
	}
	
	public final void setCurrentPosition(final int position) {
		currentPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getViewTypeCount() {
		// Adds one type beyond the base adapter's, for the highlighted current row.
		return super.getViewTypeCount() + 1;
	}
	
	@Override
	public final int getItemViewType(final int position) {
		if (position == currentPosition) {
			return 2;
		}
		return super.getItemViewType(position);
	}
	
}
