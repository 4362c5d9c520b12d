/*
 * Shows remote tracks in an endlessly loading list with album, artist, title, cover and a listen
 * button. Tapping a row opens a purchase dialog. The base adapter loads pages from the remote URL
 * with the given parser. bindViewHolder hands each row's listen button the track's sound URL.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;

public final class TrackListAdapter extends AbsEndlessAdapter {

    @Override
    protected final Object createEndlessItemView(View row) {
        TrackViewHolder2 holder = new TrackViewHolder2();

        holder.icon = (AutoImageView) row.findViewById(R.id.icon);
        holder.albumNameView = (TextView) row.findViewById(R.id.album_name);
        holder.artistNameView = (TextView) row.findViewById(R.id.artist_name);
        holder.trackNameView = (TextView) row.findViewById(R.id.track_name);
        holder.listenButton = (ComponentMusicButton) row
                .findViewById(R.id.button_listen);

        return holder;
    }

    @Override
    protected final void bindViewHolder(int pos, Object holder, Object item) {
        TrackViewHolder2 track_holder = (TrackViewHolder2) holder;
        RemoteTrack track = (RemoteTrack) item;

        track_holder.albumNameView.setText(track.album);
        track_holder.artistNameView.setText(track.author);
        track_holder.trackNameView.setText(track.name);
        track_holder.icon.setImageUrl(track.coverUrl);
        // Rows are recycled, so the URL is set again on every bind; a reused button would
        // otherwise keep the previous track's URL.
        track_holder.listenButton.setTrackUrl(track.soundUrl);
    }

    public TrackListAdapter(Context context, String remote_url,
            XmlParser xml_parser, AdapterView view) {
        super(context, remote_url, xml_parser);

        setNormalLayout(R.layout.row_ptm_track);
        setLoadingView(R.layout.row_ptm_loading);
        setErrorView(R.layout.row_ptm_error);
        view.setOnItemClickListener(this);

    }

    @Override
    public final void onItemClick(final AdapterView av, final View view,
            int position, long id) {
        // FIXME - AdapterView must be subclass of ListView...
        ListView listView = (ListView) av;
        // Header rows count in position, so they are taken off first; with two headers, position 5
        // maps to item 3.
        position -= listView.getHeaderViewsCount();
        // When the base handler declines the click, the track at the adjusted position and its id
        // go to the buy dialog.
        if (super.handleItemClick(av, view, position, id) == false) {
            RemoteTrack track = (RemoteTrack) getItem(position);
            DialogFactory.showBuyTrackDialog(view.getContext(), track.trackId,
                    track);
        }
    }
}
