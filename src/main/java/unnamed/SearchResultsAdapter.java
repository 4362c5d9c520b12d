/*
 * Renders SearchResult2 items from LocalSearchQuery as list rows, looking up each album, artist or
 * track in the library at draw time instead of storing it in the item. Each row is inflated once
 * and reused through a SearchRowHolder kept in the view tag. Every branch sets the visibility of
 * all four optional views, so a recycled row does not show another type's fields.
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

public final class SearchResultsAdapter extends AbsDataAdapter {

    /**
     * getCount, getItem and createView read this list directly on every call.
     */
    public LinkedList items;
    private LayoutInflater inflater;

    public SearchResultsAdapter(Context context, LinkedList linkedlist) {
        items = linkedlist;
        // Passing "layout_inflater" to getSystemService returns the LayoutInflater, the same as
        // Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports -1, so item ids cannot tell rows apart.
        return -1L;
    }

    /**
     * viewId is the row position and is used as an index into items.
     */
    @Override
    public final View createView(int viewId, View convertView, ViewGroup container) {
        SearchRowHolder rowHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.row_search_result, container, false);
            rowHolder = new SearchRowHolder();
            rowHolder.icon = (AutoImageView)convertView.findViewById(R.id.icon);
            rowHolder.name = (TextView)convertView.findViewById(R.id.result_name);
            rowHolder.subname = (TextView)convertView.findViewById(R.id.result_subname);
            rowHolder.time = (TextView)convertView.findViewById(R.id.track_time);
            rowHolder.album = (TextView)convertView.findViewById(R.id.result_album);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (SearchRowHolder)convertView.getTag();
            // A recycled view without a holder tag was not inflated here, so the adapter throws
            // instead of using null fields.
            if(rowHolder == null) {
                throw new IllegalStateException("The convertView must have valid Tag inside!");
            }
        }
        SearchResult2 result = (SearchResult2)this.items.get(viewId);
        // Ids are checked in album, artist, track order, so a result with several ids set is drawn
        // from the first non-null one. A result with no id leaves the recycled row's contents
        // unchanged.
        if(result.albumId != null) {
            Album album = LibraryAccess.getAlbum(result.albumId);
            rowHolder.icon.setVisibility(View.VISIBLE);
            AutoImageView icon = rowHolder.icon;
            AlbumArtManager.getInstance();
            // The image URL is "file:/" followed by the path that AlbumArtManager returns for this
            // album id, and AutoImageView loads it.
            icon.setImageUrl("file:/" + AlbumArtManager.getAlbumArtPath(result.albumId));
            rowHolder.name.setText(album.name);
            rowHolder.subname.setText(album.artist.name);
            rowHolder.subname.setVisibility(View.VISIBLE);
            rowHolder.album.setVisibility(View.GONE);
            rowHolder.time.setVisibility(View.GONE);
        } else if(result.artistId != null) {
            Artist artist = LibraryAccess.getArtist(result.artistId);
            rowHolder.icon.setVisibility(View.GONE);
            rowHolder.album.setVisibility(View.GONE);
            rowHolder.time.setVisibility(View.GONE);
            rowHolder.name.setText(PolishCharMapper.mapPolishChars(artist.name));
            rowHolder.subname.setVisibility(View.GONE);
        } else if(result.trackId != null) {
            Track track = LibraryAccess.getTrack(result.trackId);
            rowHolder.icon.setVisibility(View.GONE);
            rowHolder.album.setVisibility(View.VISIBLE);
            rowHolder.time.setVisibility(View.VISIBLE);
            rowHolder.name.setText(PolishCharMapper.mapPolishChars(track.name));
            rowHolder.subname.setText(PolishCharMapper.mapPolishChars(track.album.artist.name));
            rowHolder.album.setText(PolishCharMapper.mapPolishChars(track.album.name));
            rowHolder.subname.setVisibility(View.VISIBLE);
            // The duration is narrowed to int before UiUtils.formatDuration turns it into the time
            // text.
            rowHolder.time.setText(UiUtils.formatDuration((int)track.duration));
        }
        return convertView;
    }
}
