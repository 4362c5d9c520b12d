/*
 * Builds a list of albums for one of three modes chosen by the "mode" extra: an artist, a genre,
 * or more results for an album search. Each mode checks its own extra and throws
 * IllegalArgumentException when that extra is missing. It then adds header rows to the list and
 * gives AlbumListAdapter the service address to load from. In artist mode, a separate request
 * fills the artist header, and onSuccess matches its reply by request id.
 */
package com.callevex.ptm.ptm.activites;

import java.io.Serializable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.PtmActionBarActivity;

import java.util.LinkedList;

import unnamed.AlbumListAdapter;
import unnamed.AlbumListParser;
import unnamed.ArtistListParser;
import unnamed.ArtistSummary;
import unnamed.Genre;
import unnamed.HeaderTag;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.RequestManager;
import unnamed.ResponseMessage;
import unnamed.ResultListener;

/**
 * Activity used to show albums of an artist, of a genre or from a search query
 *
 */
public class ActivityAlbumList extends PtmActionBarActivity implements ResultListener
{
	private View artistHeaderView;
	private AlbumListAdapter albumsAdapter;
	private ActivityAlbumList.Mode mode;
	private String artistId;
	private long genreId;
	private String query;
	
	/**
	 * Stays -1 outside artist mode, so onSuccess ignores replies to other requests.
	 */
	private int artistRequestId = -1;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		artistHeaderView = View.inflate(this, R.layout.view_ptm_track_info_full, null);
		// The track-info layout is reused as a header, so its action buttons are hidden.
		artistHeaderView.findViewById(R.id.buttons).setVisibility(View.GONE);
		
		View albumsHeader = (View)View.inflate(this, R.layout.view_ptm_text_header, null);
		albumsHeader.setTag(new HeaderTag());
		TextView albumsHeaderText = (TextView)albumsHeader.findViewById(R.id.header_text);
		albumsHeaderText.setText(getString(R.string.title_recommended_albums));
		
		Intent intent = getIntent();

		mode = (ActivityAlbumList.Mode)intent.getSerializableExtra("mode");
		
		if(mode == ActivityAlbumList.Mode.ARTIST) 
		{
			artistId = intent.getStringExtra("id");
			
			if(artistId == null)
			{
				throw new IllegalArgumentException("Invalid or no ID for ARTIST mode of ActivityAlbumList!");
			}
			
			String artistName = intent.getStringExtra("artistName");
			setAccentText(  getString(R.string.title_accent_artist) + " " + artistName);
			
			// The returned id is kept so that this reply can be told apart in onSuccess.
			artistRequestId = RequestManager.getInstance().requestWithListenerFlag(this, "http://wap.operator.example/android-ptm/services/music/artists/single/" + artistId, new ArtistListParser(), true);
			
			// The headers are added before setListAdapter at the end of onCreate, because older
			// ListView versions reject headers added after an adapter; passing false keeps them
			// unselectable.
			getListView().addHeaderView(artistHeaderView, null, false);
			getListView().addHeaderView(albumsHeader, null, false);

			albumsAdapter = new AlbumListAdapter(this, "http://wap.operator.example/android-ptm/services/music/artist/albums/" + artistId, new AlbumListParser(), getListView());
		}
		else if(mode == ActivityAlbumList.Mode.GENRE)
		{
			// -1 is the default when the extra is missing, so it also serves as the missing
			// marker.
			long id = intent.getLongExtra("id", -1);
			if(id == -1)
			{
				throw new IllegalArgumentException("Invalid or no ID for GENRE mode of AcitivtyAlbumList!");
			}
			
			genreId = ((LibraryDatabase)LibraryAccess.getDatabase()).getAlbumKey(id);			
			
			// The genre record supplies both the name for the title and the remoteId used in the
			// service query.
			Genre g = LibraryAccess.getDatabase().getGenre((Long)genreId);
			
			setAccentText(  getString(R.string.title_accent_genre) + " " + g.name);
			
			getListView().addHeaderView(albumsHeader, null, false);
			
			albumsAdapter = new AlbumListAdapter(this, "http://wap.operator.example/android-ptm/services/genres/albums?configItemId=" + g.remoteId, new AlbumListParser(), getListView());
		}
		else if( mode == ActivityAlbumList.Mode.SEARCH_ALBUMS_MORE )
		{
			query = intent.getStringExtra("query");
			if(query == null)
			{
				throw new IllegalArgumentException("Invalid or no QUERY for SEARCH_ALBUMS_MORE mode of AcitivtyAlbumList!");
			}

			// In this mode the artist header shows the search phrase instead of an artist.
			TextView headertime = (TextView)artistHeaderView.findViewById( R.id.text1 );
			headertime.setText("More albums search results for : " + query);
			
			setTitle("<Album search more title>");
			
			getListView().addHeaderView(artistHeaderView, null, false);
			getListView().addHeaderView(albumsHeader, null, false);
			
			// The query is URL-encoded before it is appended to the URL.
			albumsAdapter = new AlbumListAdapter(this, "http://wap.operator.example/android-ptm/services/search/albums?q=" + Uri.encode(query), new AlbumListParser(), getListView());
		}
		setListAdapter(albumsAdapter);
	}

	
	
	@Override
	public final void onSuccess(ResponseMessage response, Object result) 
	{
		
		if(response.requestId == artistRequestId)
		{
			LinkedList list = (LinkedList)result;
			// Only the first summary is used; an empty list leaves the header as it was inflated.
			if(list.size() > 0)
			{
				ArtistSummary artist = (ArtistSummary)list.get(0);
				((TextView)artistHeaderView.findViewById(R.id.text1)).setText(artist.name);
				((AutoImageView)artistHeaderView.findViewById(R.id.image)).setImageUrl(artist.coverUrl);
			}
		}
	}

	
	@Override
	public final void onError(ResponseMessage r) 
	{/* not used */}

	/**
	 * Serializable so it can travel as the "mode" extra that is read back with
	 * getSerializableExtra.
	 */
	public static enum Mode implements Serializable {
		ARTIST,
		GENRE,
		SEARCH_ALBUMS_MORE
	}
}
