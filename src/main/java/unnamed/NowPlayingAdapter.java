/*
 * Lists the tracks of the current play queue, one row per queued track id, showing the track's
 * name and duration. One highlighted row is drawn on a background of its own. The queue is re-read
 * from MusicQueueProvider on every data change. Tapping a row hands the displayed queue and the
 * tapped position back to the provider. Highlight changes save and restore the list's scroll so
 * that redrawing does not move it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.LinkedList;

public final class NowPlayingAdapter extends AbsDataAdapter implements AdapterView.OnItemClickListener {
    /**
     * -1 means no row is highlighted.
     */
    private int highlightedPosition = -1;
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private LinkedList items = MusicQueueProvider.getInstance().getQueue();
    private LayoutInflater inflater;

    public NowPlayingAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.style = AbsDataAdapter.STYLE.DARK;
    }

    public final void refresh() {
        this.items = MusicQueueProvider.getInstance().getQueue();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are positions, so they change whenever the queue changes.
        return (long) i;
    }

    @Override
    public final int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public final int getItemViewType(int i) {
        // The highlighted row gets type 2, a type of its own, so views built for it keep their
        // selected background and are not reused for plain rows.
        return i == this.highlightedPosition ? 2 : super.getItemViewType(i);
    }

    public final void setHighlightedPosition(ListView listView, int i) {
        // The first visible position and its pixel offset are saved, then reapplied after
        // invalidating rebuilds all rows, so the list stays where it was.
        this.scrollPosition = listView.getFirstVisiblePosition();
        View childAt = listView.getChildAt(0);
        this.scrollOffset = childAt != null ? childAt.getTop() : 0;
        this.highlightedPosition = i;
        notifyDataSetInvalidated();
        listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
    }

    /** Shows the queue in the list, playing the row tapped; the list keeps the adapter once set. */
    public final void attach(ListView listView) {
        if (listView.getAdapter() == null)
            listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        restoreScroll(listView);
    }

    public final void restoreScroll(ListView listView) {
        // Puts the highlighted row 50 pixels below the top of the list.
        listView.setSelectionFromTop(this.highlightedPosition, 50);
    }

    @Override
    public final void notifyDataSetChanged() {
        this.items = MusicQueueProvider.getInstance().getQueue();
        super.notifyDataSetChanged();
    }

    @Override
    public final View createView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_element_now_playing, null, false);
            NowPlayingViewHolder nowPlayingViewHolder = new NowPlayingViewHolder((byte) 0);
            nowPlayingViewHolder.title = (TextView) view.findViewById(R.id.text);
            nowPlayingViewHolder.subtitle = (TextView) view.findViewById(R.id.text2);
            view.setTag(nowPlayingViewHolder);
            if (getItemViewType(i) == 2) {
                // Set only when inflating; because the highlighted row has its own view type,
                // recycled views for it keep this background.
                view.setBackgroundResource(R.drawable.bg_listitem_selected_c);
            }
        }
        NowPlayingViewHolder nowPlayingViewHolder2 = (NowPlayingViewHolder) view.getTag();
        // The queue may have shrunk since the count was taken; null is returned for such a row,
        // and also for a track missing from the library.
        if (this.items.size() <= i) {
            Logger.warn("NowPlayingAdapter", "Trying to get a non existent item for position " + i + " while the list has " + this.items.size() + "elements");
            return null;
        }
        Track track = LibraryAccess.getTrack((Long) this.items.get(i));
        if (track == null) {
            Logger.warn("NowPlayingAdapter", "Null track data for position " + i + " with id " + this.items.get(i));
            return null;
        }
        nowPlayingViewHolder2.title.setText(PolishCharMapper.mapPolishChars(track.name));
        nowPlayingViewHolder2.subtitle.setText(UiUtils.formatDuration((int) track.duration));
        return view;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Passes the list this adapter holds, along with the tapped index.
        MusicQueueProvider.getInstance().replaceQueueInternal(this.items, i, true);
    }
}
