/*
 * Lists products from a fixed remote endpoint in an endlessly loading list that shows only each
 * track's name. The constructor fixes both the endpoint and a ProductListParser, so callers pass
 * only a context. Rows use the light style and their own loading and error layouts.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

public final class DownloadedTracksAdapter extends AbsEndlessAdapter {

    @Override
    protected final Object createEndlessItemView(View row) {
        DownloadedTrackViewHolder holder = new DownloadedTrackViewHolder();
        holder.titleText = (TextView) row.findViewById(R.id.text);
        return holder;
    }

    @Override
    protected final void bindViewHolder(int pos, Object holder, Object item) {
        DownloadedTrackViewHolder track_holder = (DownloadedTrackViewHolder) holder;
        // Items are expected to arrive from the parser as RemoteTrack objects; any other type
        // fails this cast.
        RemoteTrack track = (RemoteTrack) item;

        track_holder.titleText.setText(track.name);
    }

    public DownloadedTracksAdapter(final Context context) {
        super(
                context,
                "http://wap.operator.example/android-ptm/services/ptm/account/downloaded/products",
                new ProductListParser());
        setNormalLayout(R.layout.list_element_downloaded_track);
        setErrorView(R.layout.list_element_now_playing_error);
        setLoadingView(R.layout.list_element_now_playing_loading);
        this.style = STYLE.LIGHT;
    }
}
