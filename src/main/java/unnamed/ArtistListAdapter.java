/*
 * Shows artists in an endlessly loading list, with a name and a cover image loaded from a URL on
 * each row. The base adapter loads pages from the remote URL with the given parser. This subclass
 * only supplies the row layouts, creates the holder and binds it. Unlike the album and track
 * adapters, it registers no item click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;

public final class ArtistListAdapter extends AbsEndlessAdapter {

    @Override
    protected final Object createEndlessItemView(View row) {
        ArtistViewHolder holder = new ArtistViewHolder();
        holder.icon = (AutoImageView) row.findViewById(R.id.icon);
        holder.nameView = (TextView) row.findViewById(R.id.name);
        return holder;
    }

    @Override
    protected final void bindViewHolder(int pos, Object holder, Object item) {
        ArtistViewHolder artist_holder = (ArtistViewHolder) holder;
        ArtistSummary artist = (ArtistSummary) item;

        artist_holder.nameView.setText(artist.name);
        artist_holder.icon.setImageUrl(artist.coverUrl);
    }

    public ArtistListAdapter(Context context, String remote_url,
            XmlParser xml_parser) {
        super(context, remote_url, xml_parser);

        setNormalLayout(R.layout.row_ptm_artist);
        setLoadingView(R.layout.row_ptm_loading);
        setErrorView(R.layout.row_ptm_error);
    }
}
