/*
 * Shows album ids in a grid, taking them from the albums for the current filter id rather than
 * from a server. Albums with local tracks come before the rest, with a divisor between the two
 * groups. setFilterId stores the filter and resets the list, and requestNextPage then takes the
 * whole list from notifyDataChangedAsync. A selected album is remembered by id and resolved to an
 * adapter position lazily, so a selection made before the data arrives is applied when rows are
 * bound.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;

import java.util.LinkedList;

public final class GridAlbumAdapter extends DatabaseEndlessAdapter {
    /**
     * Adapter position of the selected album, counting the divisor row, or -1 when the album is
     * not in the list.
     */
    private int selectedPosition;
    protected Long albumId;
    protected Long selectedAlbumId;

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    protected final Object createEndlessItemView(View view) {
        AlbumViewHolder3 albumViewHolder3 = new AlbumViewHolder3();
        albumViewHolder3.image = (AutoImageView) view.findViewById(R.id.image);
        albumViewHolder3.overlay = (ImageView) view.findViewById(R.id.icon_overlay_buy);
        return albumViewHolder3;
    }

    @Override
    protected final void bindViewHolder(int i, Object obj, Object obj2) {
        AlbumViewHolder3 albumViewHolder3 = (AlbumViewHolder3) obj;
        Long l = (Long) obj2;
        // Retries a pending selection, since the album may only now be in the list.
        ensureSelected();
        Album album = LibraryAccess.getAlbum(l);
        if (album == null) {
            Log.e("GridEndlessAdapter", "Album for " + l + " is null! Are we resetting the db, or is something seriously wrong?");
        } else {
            if (album.coverUrl != null && album.coverUrl.startsWith("resource://")) {
                Context context = LibraryAccess.getDatabase().getContext();
                String substring = album.coverUrl.substring(11);
                albumViewHolder3.image.setImageResource(context.getResources().getIdentifier(substring, "drawable", context.getPackageName()));
            } else {
                // The placeholder shows until a cover loads, or stays when there is none.
                albumViewHolder3.image.setImageResource(R.drawable.default_icon_b_mini);
                albumViewHolder3.image.setPlaceholder(R.drawable.default_icon_b_mini);
                if (album.coverUrl == null) {
                    Logger.error("GridEndlessAdapter", "CoverPath is null for album name = " + album.name);
                    albumViewHolder3.image.setImageUrl(null);
                } else {
                    albumViewHolder3.image.setImageUrl(null);
                    // Cover paths that do not start with http are treated as local files and given
                    // a file scheme.
                    if (album.coverUrl.startsWith("http")) {
                        albumViewHolder3.image.setImageUrl(album.coverUrl);
                    } else {
                        albumViewHolder3.image.setImageUrl("file:/" + album.coverUrl);
                    }
                }
            }
            // selectedPosition counts the divisor, so it is reduced by one past the local albums.
            // With 3 local albums and selectedPosition 5, the row at index 4 is highlighted, since
            // 4 >= 3 gives 5 - 1.
            if (i == this.selectedPosition - ((i < this.localCount || this.localCount == 0) ? 0 : 1)) {
                albumViewHolder3.image.setBackgroundResource(R.drawable.pixel_blue_t);
            } else {
                albumViewHolder3.image.setBackgroundResource(R.drawable.pixel_transparent);
            }
            // Albums without local tracks show the overlay (0 is VISIBLE, 8 is GONE).
            if (album.hasLocalTracks) {
                albumViewHolder3.overlay.setVisibility(8);
            } else {
                albumViewHolder3.overlay.setVisibility(0);
            }
        }
    }

    public GridAlbumAdapter(Context context) {
        super(context, null);
        this.style = AbsEndlessAdapter.STYLE.NONE;
        setNormalLayout(R.layout.list_element_albums_grid);
        setLoadingView(R.layout.list_element_now_playing_loading);
        setErrorView(R.layout.list_element_now_playing_error);
        // Required before getView, which throws while no divisor layout is set.
        setDivisorResId(R.layout.list_element_divisor_grid);
    }

    public final void selectAlbum(Long l) {
        Logger.debug("GridEndlessAdapter", "Trying to select album with id " + l);
        this.selectedAlbumId = l;
        // Scans adapter positions; getItem gives null for the divisor, which is skipped.
        for (int i = 0; i < getCount(); i++) {
            Long l2 = (Long) getItem(i);
            if (l2 != null && l2.equals(l)) {
                Logger.debug("GridEndlessAdapter", "Selecting position " + i);
                this.selectedPosition = i;
                notifyDataSetInvalidated();
                return;
            }
        }
        // Left at -1 so ensureSelected tries again the next time rows are bound.
        this.selectedPosition = -1;
        Logger.warn("GridEndlessAdapter", "No such element found!");
    }

    private void ensureSelected() {
        if (this.selectedPosition < 0 && this.selectedAlbumId != null) {
            selectAlbum(this.selectedAlbumId);
        }
    }

    public final void setFilterId(AdapterView adapterView, Long l) {
        // A null id leaves the current filter and list unchanged.
        if (l != null) {
            this.albumId = l;
            // The empty reset sets localCount to 0; the real list and its local count come later
            // from notifyDataChangedAsync.
            loadData2(adapterView, new LinkedList());
            ensureSelected();
        }
    }

    @Override
    protected final void insertData(LinkedList linkedList) {
    }

    // Albums with local tracks come first, the others after them.
    @Override
    protected final LinkedList notifyDataChangedAsync() {
        if (this.albumId != null) {
            LinkedList tracksForFilter = CurrentFragmentTracker.getTracksForFilter(this.albumId);
            LinkedList linkedList = new LinkedList();
            LinkedList linkedList2 = new LinkedList();
            // localCount is rebuilt here as the number of albums with local tracks, which is also
            // the divisor's position.
            this.localCount = 0;
            for (Long l2 : (LinkedList<Long>) tracksForFilter) {
                Album album = LibraryAccess.getAlbum(l2);
                // Ids whose album is missing go into the second group.
                if (album != null && album.hasLocalTracks) {
                    linkedList.add(l2);
                    this.localCount++;
                } else {
                    linkedList2.add(l2);
                }
            }
            LinkedList linkedList3 = new LinkedList();
            linkedList3.addAll(linkedList);
            linkedList3.addAll(linkedList2);
            return linkedList3;
        }
        // null makes requestNextPage fall back to the URL path.
        return null;
    }
}
