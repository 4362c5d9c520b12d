/*
 * Shows a list of tracks in one of two modes, taken from the serialized "mode" intent extra. In
 * ALBUM mode it shows the artist, album and date from the intent, wires a buy-all button, and
 * sends one album-summary request whose response later fills in the cover and the show-artist
 * button. In SEARCH_TRACK_MORE mode it lists further product results for a query. Both modes build
 * a TrackListAdapter from a product-list URL; onSuccess uses the stored request id to pick out the
 * album response.
 */
package com.callevex.ptm.ptm.activites;

import java.io.Serializable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.PtmActionBarActivity;

import java.util.LinkedList;

import unnamed.AlbumListParser;
import unnamed.AlbumSummary;
import unnamed.ArtistAlbumsClickListener;
import unnamed.HeaderTag;
import unnamed.ProductListParser;
import unnamed.RequestManager;
import unnamed.ResponseMessage;
import unnamed.ResultListener;
import unnamed.TrackListAdapter;
import unnamed.TrackListClickListener;

public class ActivityTrackList extends PtmActionBarActivity implements ResultListener {

    private TrackListAdapter adapter;
    private ActivityTrackList.Mode mode;
    /**
     * Set only in ALBUM mode; getId returns null for a search-mode activity.
     */
    private String id;

    public static String getId(ActivityTrackList activity) {
        return activity.id;
    }

    private View headerView;
    private String query;
    /**
     * Stays -1 in SEARCH_TRACK_MORE mode, where no album request is sent.
     */
    private int albumRequestId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerView = View.inflate(this, R.layout.view_ptm_track_info_full, null);
        View header2View = View.inflate(this, R.layout.view_ptm_text_header, null);

        header2View.setTag(new HeaderTag());

        // Both headers are added before setListAdapter at the end of onCreate, and the false flag
        // makes them not selectable.
        getListView().addHeaderView(headerView, null, false);
        getListView().addHeaderView(header2View, null, false);

        // Get mode and id of item to fetch albums for
        Intent intent = getIntent();
        // A missing or unknown mode matches neither branch below, so adapter stays null and
        // setListAdapter receives null.
        mode = (ActivityTrackList.Mode) intent.getSerializableExtra("mode");

        if (mode == ActivityTrackList.Mode.ALBUM) {
            id = intent.getStringExtra("id");
            if (id == null) {
                throw new IllegalArgumentException("Invalid or no ID for ALBUM mode of AcitivtyTrackList!");
            }

            // The returned id is kept so that onSuccess can tell this response from any other
            // delivered to this listener.
            albumRequestId =
                    RequestManager.getInstance().requestWithListenerFlag(this, "http://wap.operator.example/android-ptm/services/music/albums/single/" + id, new AlbumListParser(), true);

            String albumName = intent.getStringExtra("albumName");
            String artistName = intent.getStringExtra("artistName");
            String pubDate = intent.getStringExtra("pubDate");

            ((TextView) headerView.findViewById(R.id.text1)).setText(artistName);
            ((TextView) headerView.findViewById(R.id.text2)).setText(albumName);
            ((TextView) headerView.findViewById(R.id.text3)).setText(pubDate);

            // Set buy whole album button
            LinearLayout buyButton = (LinearLayout) headerView.findViewById(R.id.btn_buy_all);
            // The buy-all listener gets the names from the intent, not from the fetched summary.
            buyButton.setOnClickListener(new TrackListClickListener(this, albumName, artistName));

            setAccentText(getString(R.string.title_accent_album) + " " + albumName);

            // The adapter loads the album's track products through the list view itself,
            // independently of the album request above.
            adapter = new TrackListAdapter(this, "http://wap.operator.example/android-ptm/services/music/album/products/" + id, new ProductListParser(), getListView());
        } else if (mode == ActivityTrackList.Mode.SEARCH_TRACK_MORE) {
            query = intent.getStringExtra("query");
            if (query == null) {
                // The search query is encoded before it is appended to the URL.
                throw new IllegalArgumentException("Invalid or no QUERY for SEARCH_ALBUMS_MORE mode of AcitivtyTrackList!");
            }

            ((TextView) headerView.findViewById(R.id.text1)).setText("More tracks search results for : " + query);

            setTitle("<Track search more title>");

            adapter =
                    new TrackListAdapter(this, "http://wap.operator.example/android-ptm/services/search/products?q=" + Uri.encode(query), new ProductListParser(), getListView());
        }

        setListAdapter(adapter);
    }

    @Override
    public final void onSuccess(ResponseMessage msg, Object response) {
        // Responses to any other request id are ignored.
        if (msg.requestId == albumRequestId) {
            // Set artist button and album cover
            LinkedList<AlbumSummary> genericResponse = (LinkedList<AlbumSummary>) response;
            // On an empty list the show-artist button gets no listener and no cover is loaded;
            // only the first summary is used.
            if (genericResponse.size() > 0) {
                AlbumSummary summary = genericResponse.get(0);

                // Show-artist button
                LinearLayout artistButton = (LinearLayout) headerView.findViewById(R.id.btn_show_artist);
                artistButton.setOnClickListener(new ArtistAlbumsClickListener(this, summary));

                AutoImageView cover = (AutoImageView) headerView.findViewById(R.id.image);
                cover.setImageUrl(summary.coverUrl);
            }
        }
    }

    @Override
    public final void onError(ResponseMessage msg) {
    }

	public static enum Mode implements Serializable {
	    ALBUM, SEARCH_TRACK_MORE;
	}
}
