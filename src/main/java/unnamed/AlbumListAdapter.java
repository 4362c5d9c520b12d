/*
 * Shows albums in an endlessly loading list and opens an album's track list when a row is tapped.
 * The base adapter fetches and parses pages from the given remote URL with the given parser. This
 * subclass builds a view holder per row, fills it from an AlbumSummary, and turns a click into an
 * activity start.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;
import com.callevex.ptm.ptm.activites.ActivityTrackList;

public final class AlbumListAdapter extends AbsEndlessAdapter {

    @Override
    protected final Object createEndlessItemView(View row) {
        AlbumViewHolder holder = new AlbumViewHolder();
        holder.icon = (AutoImageView) row.findViewById(R.id.icon);
        holder.albumNameView = (TextView) row.findViewById(R.id.album_name);
        holder.artistNameView = (TextView) row.findViewById(R.id.artist_name);
        return holder;
    }

    @Override
    protected final void bindViewHolder(int pos, Object holder, Object item) {
        AlbumViewHolder album_holder = (AlbumViewHolder) holder;
        AlbumSummary album = (AlbumSummary) item;

        album_holder.albumNameView.setText(album.name);
        album_holder.artistNameView.setText(album.author);
        album_holder.icon.setImageUrl(album.coverUrl);
    }

    public AlbumListAdapter(Context context, String remote_url,
            XmlParser xml_parser, AdapterView view) {
        super(context, remote_url, xml_parser);

        setNormalLayout(R.layout.row_ptm_album);
        setLoadingView(R.layout.row_ptm_loading);
        setErrorView(R.layout.row_ptm_error);
        setPageSize(10);
        // Registers this adapter as the list's click listener so taps reach onItemClick; the view
        // passed in must be a ListView, since onItemClick casts it.
        view.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(final AdapterView av, final View view,
            int position, long id) {
        ListView listView = (ListView) av;
        // Click positions include header rows, so they are shifted to item indexes; with one
        // header, a tap at position 3 reads item 2.
        position -= listView.getHeaderViewsCount();
        // The row is treated as an album only when the base handler returns false.
        if (super.handleItemClick(av, view, position, id) == false) {
            int album_id = ((AlbumSummary) getItems().get(position)).albumId;
            Intent intent = new Intent(view.getContext(), ActivityTrackList.class);
            intent.putExtra("mode", ActivityTrackList.Mode.ALBUM);
            // The album id and the publication date are sent as strings, so the receiving activity
            // has to read them as strings.
            intent.putExtra("id", String.valueOf(album_id));
            intent.putExtra("albumName", ((AlbumSummary) items.get(position)).name);
            intent.putExtra("artistName", ((AlbumSummary) items.get(position)).author);
            intent.putExtra("pubDate",
                    String.valueOf(((AlbumSummary) items.get(position)).pubDate));
            view.getContext().startActivity(intent);
        }
    }
}
