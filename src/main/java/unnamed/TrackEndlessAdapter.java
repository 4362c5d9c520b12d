/*
 * Lists an album's tracks, combining ids already in the library with tracks from a remote product
 * service that are parsed and merged into the library database. loadData chooses the request URL
 * in baseUrl, which is null when track recommendations are off, and passes the album's ids to
 * loadData2. notifyDataChangedAsync returns database ids the list doesn't hold yet. insertData
 * merges parsed RemoteTrack objects into the database and drops those already stored. The static
 * fetchedUrls map records when each URL's results were inserted. Clicks open a purchase dialog for
 * tracks whose path is a URL and queue the others.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsEndlessAdapter.STYLE;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;
import com.callevex.ptm.ptm.meta.ComponentMusicButton;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

public final class TrackEndlessAdapter extends DatabaseEndlessAdapter implements AdapterView.OnItemClickListener
{
	protected static boolean autoFetch;
	static
	{
		autoFetch = true;
	}

	/**
	 * Maps a request URL to the System.currentTimeMillis value of its last insertData. The first
	 * constructor creates it and all instances share it. It can hold a null key, because baseUrl
	 * may be null.
	 */
	protected static HashMap fetchedUrls = null;

	/**
	 * Album whose tracks are shown. It stays null until loadData gets a non-null id, and
	 * notifyDataChangedAsync returns null while it is null.
	 */
	protected Long albumId;

	/**
	 * Runs the three lookups once per row view and hands the holder back to bindViewHolder, so the
	 * row layout must contain all three ids.
	 */
	@Override
	protected final Object createEndlessItemView( final View view )
	{
		final TrackViewHolder holder = new TrackViewHolder();

//		make client skip findViewById();
		holder.titleView = ( TextView ) view.findViewById( R.id.text );
		holder.subtitleView = ( TextView ) view.findViewById( R.id.text2 );
		holder.listenButton = ( ComponentMusicButton ) view
			.findViewById( R.id.button_listen );

		return holder;
	}

	@Override
	protected final void bindViewHolder( final int position,
		final Object viewHolder, final Object data )
	{
		// data is a track id. Each bound track sets both visibility states, because holders are
		// reused across rows.
		final TrackViewHolder holder = ( TrackViewHolder ) viewHolder;
		final Long trackId = ( Long ) data;

		final Track track = LibraryAccess.getTrack( trackId );
		if ( track != null )
		{
			holder.titleView.setText( track.name );
			// Remote tracks inserted by insertData carry duration 30000, which formats as "00:30".
			holder.subtitleView.setText( UiUtils
				.formatDuration( ( int ) track.duration ) );

			// A path that is a URL marks a remote track: the listen button replaces the duration
			// line and gets that URL.
			if ( AlbumArtDownloader.isValidUrl( track.path ) )
			{
				holder.subtitleView.setVisibility( View.GONE );
				holder.listenButton.setVisibility( View.VISIBLE );
				holder.listenButton.setTrackUrl( track.path );
			}
			else
			{
				holder.subtitleView.setVisibility( View.VISIBLE );
				holder.listenButton.setVisibility( View.GONE );
			}
		}
		else
			Logger.warn( "TrackEndlessAdapter", "Track data cannot be null! (TrackId = " + trackId
				+ ")." );
	}

	public TrackEndlessAdapter( final Context context, final AdapterView listView )
	{
		super( context, new ProductListParser() );

		listView.setOnItemClickListener( this );

		super.setPageSize( 6666 );

		style = STYLE.LIGHT;
		setKeepFooter();

		setNormalLayout( R.layout.list_element_track );

		setDivisorResId( R.layout.list_element_divisor_list );
		
		// The loading layout depends on remote mode. loadData chooses it again, because the mode
		// may have changed by the time data is loaded.
		if( CurrentFragmentTracker.isRemoteMode() )
			setLoadingView( R.layout.list_element_now_playing_loading );
		else
			setLoadingView( R.layout.list_element_now_playing_loadingrecommendations );
		
		setErrorView( R.layout.list_element_now_playing_error );

		if ( fetchedUrls == null )
			fetchedUrls = new HashMap();
	}

	public final void loadData( final AdapterView listView, final Long albumId )
	{
		Logger.debug( "TrackEndlessAdapter", "loadData() for albumId = " + albumId );

		// A null id returns before anything changes, so the previous albumId and baseUrl stay in
		// force.
		if( albumId == null )
			return;
		
		if( CurrentFragmentTracker.isRemoteMode() )
			setLoadingView( R.layout.list_element_now_playing_loading );
		else
			setLoadingView( R.layout.list_element_now_playing_loadingrecommendations );
		
		this.albumId = albumId;

		final Album album = LibraryAccess.getAlbum( albumId );
		// With no remote id, or a negative one, the service is searched by artist and album name;
		// otherwise products are requested by remote id. A remoteId that isn't a decimal long
		// makes Long.valueOf throw out of this method.
		if ( album.remoteId == null || Long.valueOf( album.remoteId ) < 0  )
		{
			final Context context = LibraryAccess.getDatabase().getContext();
			final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( context );

			// Recommendations are skipped only for an album with local tracks while not in remote
			// mode. In that case, either preference being false sets baseUrl to null; both default
			// to true. Example: enable true and tracks false gives null.
			if( album.hasLocalTracks && !CurrentFragmentTracker.isRemoteMode() && preferences != null
				&& ( preferences.getBoolean(
					context.getString( R.string.pref_recommendations_enable_key ), true ) == false
				|| preferences.getBoolean(
					context.getString( R.string.pref_recommendations_tracks_key ), true ) == false )
			)
			{
				Logger.debug( "TrackEndlessAdapter", "According to preferences, recommendations are turned off for tracks" );
				baseUrl = null;
			}
			else
			{
				try
				{
					// Names are URL-encoded as UTF-8. An exception while building the URL is
					// logged and leaves baseUrl null instead of aborting the load.
					baseUrl = "http://wap.operator.example/android-ptm/services/music/getAlbumProductsByArtistNameAlbumTitle?artistName="
						+ URLEncoder
							.encode( album.artist.name, "UTF-8" ) + "&albumTitle="
						+ URLEncoder
							.encode( album.name, "UTF-8" ) + "&offset=0&limit=666";
				}
				catch ( Exception e )
				{
					Logger.error( "TrackEndlessAdapter",
						"Exception while encoding artist name and album: "
							+ album.artist.name + " " + album.name + " " + e.toString() );
					baseUrl = null;
				}
			}

		}
		else
		{
			final Context context = LibraryAccess.getDatabase().getContext();
			final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( context );
			if( album.hasLocalTracks && !CurrentFragmentTracker.isRemoteMode() && preferences != null
				&& ( preferences.getBoolean(
					context.getString( R.string.pref_recommendations_enable_key ), true ) == false
				|| preferences.getBoolean(
					context.getString( R.string.pref_recommendations_tracks_key ), true ) == false )
			)
			{
				Logger.debug( "TrackEndlessAdapter", "According to preferences, recommendations are turned off for tracks" );
				baseUrl = null;
			}
			else
			{
				baseUrl = "http://wap.operator.example/android-ptm/services/music/album/products/"
					+ album.remoteId;
			}
		}
		Logger.debug( "TrackEndlessAdapter", "Album data request URL is "
			+ baseUrl );

		// These ids are what loadData2 receives. The getTrackIdsByAlbum list below is read only
		// for logging.
		final LinkedList trackIds = LibraryAccess.getDatabase()
			.getTrackIdsForAlbum( albumId );

		Logger.debug( "TrackEndlessAdapter", "loadData Album " + album.name
			+ " id " + album.id + " rid " + album.remoteId + " has tracks " + album.hasLocalTracks );

		final LinkedList trackIds2 = LibraryAccess.getDatabase()
			.getTrackIdsByAlbum( albumId );

		for ( Long trackId : (LinkedList<Long>) trackIds2 )
		{
			final Track track = LibraryAccess.getTrack( trackId );
			Logger.debug( "TrackEndlessAdapter", "loadData Track "
				+ track.name + " id " + track.trackId + " rid "
				+ track.remoteId + " path " + track.path + " local " + track.availableLocally );
		}
		
		Logger.debug( "TrackEndlessAdapter", "loadData returned " + trackIds.size()
				+ " locally available tracks" );
		
		super.loadData2( listView, trackIds );
	}

	@Override
	protected final LinkedList notifyDataChangedAsync()
	{
		Logger.debug( "TrackEndlessAdapter", "getDataFromDB()" );

		if ( albumId == null )
			return null;
		
		final Context context = LibraryAccess.getDatabase().getContext();
		final SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences( context );
		
		final Album album = LibraryAccess.getAlbum( albumId );
		// Same preference rule as in loadData: when it applies, no database tracks are offered.
		if( album.hasLocalTracks == true && album.hasLocalTracks == true && !CurrentFragmentTracker.isRemoteMode() && preferences != null
			&& ( preferences.getBoolean(
				context.getString( R.string.pref_recommendations_enable_key ), true ) == false
			|| preferences.getBoolean(
				context.getString( R.string.pref_recommendations_tracks_key ), true ) == false ) )
		{
			Logger.debug( "TrackEndlessAdapter", "According to preferences, ommiting db remote tracks" );
			return null;
		}

		final LinkedList trackIds = LibraryAccess.getDatabase()
			.getTracksByAlbum( albumId.longValue(), "Track.number, Track.name",
				true );

		if ( items.size() + trackIds.size() == 0 )
			Logger.warn( "TrackEndlessAdapter",
				"WARNING -> 0 tracks in album after getDataFromDB -> will they be downloaded?" );

		Logger.debug( "TrackEndlessAdapter", "getDataFromDB returned " + trackIds.size()
			+ " remote tracks" );

		// Keeps only ids not already in items, so the result holds just tracks new to the list.
		final LinkedList tempList = new LinkedList();
		for ( Long trackId : (LinkedList<Long>) trackIds )
		{
			if ( !items.contains( trackId ) )
				tempList.add( trackId );
		}

		// There are three outcomes. New ids are returned as they are. With none new, an empty list
		// means this URL's results were already inserted, and null means they were not. Example:
		// fetchedUrls holds baseUrl and all 12 ids are in items, so an empty list comes back.
		if ( fetchedUrls.containsKey( baseUrl )
			&& tempList.size() == 0 )
		{
			Logger.debug( "TrackEndlessAdapter", "Request for URL " + baseUrl
				+ " has already been completed" );
			return tempList;
		}
		else if ( tempList.size() > 0 )
			return tempList;
		else
			return null;
	}

	@Override
	protected final void insertData( final LinkedList tracks )
	{
		// The URL is stamped before the merge, so it counts as fetched even when nothing gets
		// inserted.
		Logger.debug( "TrackEndlessAdapter", "insertDataToDB()" );

//		remember when this URL was fetched
		fetchedUrls.put( baseUrl, System.currentTimeMillis() );

		final Long albumId = this.albumId;

		final LinkedList tracks_to_remove = new LinkedList();

		// Work runs on a copy. Entries matched to existing rows are gathered in tracks_to_remove
		// and taken out of the caller's list at the end.
		final LinkedList tracks_tmp = ( LinkedList ) tracks.clone();
		Logger.debug( "TrackInsertHelper", "Got remote tracks number: "
			+ tracks_tmp.size() );
		if( tracks_tmp.size() == 0 )
		{
			final Album album = LibraryAccess.getAlbum( albumId );
			if( album != null && album.remoteId != null )
				Logger.warn( "TrackInsertHelper", "WARNING -> 0 tracks downloaded for album " + album.name + " with rid " + album.remoteId );
		}
		else
		{
			// The whole batch is attributed to the album of the first remote track.
			final RemoteTrack remoteTrack0 = ( RemoteTrack ) tracks_tmp.get( 0 );
	
			final LibraryDatabase ldb = LibraryAccess.getDatabase();
	
			final String rid = String.valueOf( remoteTrack0.albumId );
			Long album_id = ldb.getAlbumIdByRemoteId( rid );
			Logger.debug( "TrackInsertHelper", "Real album id "
				+ ( album_id == null ? "null" : String.valueOf( album_id ) ) );
			// No album carries that remote id yet, so the shown album takes it, both in memory and
			// in the database, and becomes the target.
			if ( album_id == null )
			{
				Logger.error( "TrackInsertHelper", "album_id == null" );
	
				final Album album = ldb.getAlbum( albumId );
	
				album.remoteId = String.valueOf( remoteTrack0.albumId );
	
				ldb.setAlbumRemoteId( albumId, album.remoteId );
	
				album_id = albumId;
			}
	
			final Album album = ldb.getAlbum( album_id );
	
			if ( album != null )
			{
				// Cover art is copied only when the album has none and the remote URL is longer
				// than one character. The new cover is then queued for download.
				if ( ( album.coverUrl == null || album.coverUrl.length() <= 0 )
					&& remoteTrack0.coverUrl != null
					&& remoteTrack0.coverUrl.length() > 1 )
				{
					Logger.debug( "TrackInsertHelper", "Updating cover art from "
						+ ( album.coverUrl != null ? album.coverUrl : "null" )
						+ " to " + remoteTrack0.coverUrl );
					album.coverUrl = remoteTrack0.coverUrl;
					ldb.setAlbumCoverPath( album_id, remoteTrack0.coverUrl );
	
					AlbumArtDownloader.getInstance().enqueue( album.id );
	
					AlbumArtDownloader.getInstance().scheduleNext();
				}
	
				// Name index over both getTracksByAlbum flag values. Names are lower-cased so
				// matching ignores case, and a later track with the same name overwrites an
				// earlier one in db_tracks.
				final LinkedList trackIds = ldb.getTracksByAlbum(
					album_id.longValue(), null, false );
				trackIds.addAll( ldb.getTracksByAlbum( album_id.longValue(),
					null, true ) );
	
				final HashMap db_tracks = new HashMap();
				final LinkedList local_track_ids = ldb.getTracksByAlbum(
					album_id.longValue(), null, false );
				final HashMap local_tracks = new HashMap();
				for ( Long trackId2 : (LinkedList<Long>) local_track_ids )
				{
					final Track track = ldb.getTrack( trackId2 );
					if ( track.availableLocally )
						local_tracks.put( track.name.toLowerCase(), trackId2 );
				}
	
				for ( Long trackId : (LinkedList<Long>) trackIds )
				{
					final Track track = ldb.getTrack( trackId );
	
					db_tracks.put( track.name.toLowerCase(), trackId );
				}
	
				for ( RemoteTrack remoteTrack : (LinkedList<RemoteTrack>) tracks_tmp )
				{
					Logger.debug( "TrackInsertHelper", "Processing remote track "
						+ remoteTrack.name + " with remote id "
						+ remoteTrack.trackId + " from album "
						+ remoteTrack.album + " assumed album id " + albumId );
	
					final Track dbTrack = new Track();
	
					// The genre falls back from the remote name to the album's genre, then to a
					// new Genre built from the remote name and id.
					Genre genre = ldb.getGenreByName( remoteTrack.genreName );
					if ( genre == null )
					{
						Logger.error( "TrackInsertHelper", "genre == null for genre "
							+ remoteTrack.genreName );
						Long genreId = ldb.getGenreIdOfAlbum( album );
						if ( genreId == null )
							Logger.error( "TrackInsertHelper", "no genre for album "
								+ album.name );
						genre = ldb.getGenre( genreId );
						if ( genre == null )
						{
							genre = new Genre();
							genre.name = remoteTrack.genreName;
							genre.remoteId = String.valueOf( remoteTrack.genreId );
						}
					}
					dbTrack.album = album;
					dbTrack.genre = genre;
					dbTrack.fake = 0;
					dbTrack.path = remoteTrack.soundUrl;
					dbTrack.name = remoteTrack.name;
					dbTrack.remoteId = String.valueOf( remoteTrack.trackId );
					dbTrack.channels = "2";
					dbTrack.duration = 30000;
	
					// The format comes from the URL's extension: ".../song.ogg" gives "ogg". With
					// no dot, or a dot at the very end, it stays "mp3".
					String tmp_format = "mp3";
					int last_dot_pos = remoteTrack.soundUrl.lastIndexOf( '.' );
					if ( last_dot_pos > 0
						&& last_dot_pos + 1 < remoteTrack.soundUrl.length() )
						tmp_format = remoteTrack.soundUrl.substring(
							last_dot_pos + 1 );
	
					dbTrack.format = new Format();
					dbTrack.format.name = tmp_format;
	
					// Matching runs in order. A match by remote id only drops the remote entry.
					// Failing that, a match by case-insensitive name stamps the remote id onto a
					// row whose id is empty or equal, and drops the entry. Then a local track with
					// that name suppresses the insert. Otherwise a new row is inserted. A negative
					// id found by remote id leads to neither insert nor removal.
					Long tmp_long = ldb.getTrackIdByRemoteId( dbTrack.remoteId );
					if ( tmp_long != null && tmp_long >= 0 )
					{
						final Track dbTrack2 = ldb.getTrack( tmp_long );
	
						Logger.debug(
							"TrackInsertHelper",
							"RemoteTrack:" + dbTrack.name + " from "
								+ dbTrack.album.name + " at " + dbTrack.path
								+ " rid " + dbTrack.remoteId );
						Logger.debug(
							"TrackInsertHelper",
							"DBTrack:" + dbTrack2.name + " from "
								+ dbTrack2.album.name + " at " + dbTrack2.path
								+ " rid " + dbTrack2.remoteId );
	
						tracks_to_remove.add( remoteTrack );
					}
					else if ( tmp_long == null && album_id >= 0 )
					{
						final Long sameNameId = ( Long ) db_tracks.get( dbTrack.name.toLowerCase() );
	
						if ( sameNameId != null )
						{
							Track dbTrack2 = LibraryAccess.getTrack( sameNameId );
							if ( dbTrack2.remoteId == null || dbTrack2.remoteId.equals( dbTrack.remoteId ) )
							{
								Logger.debug( "TrackInsertHelper",
									"Track already exists in db, as found by name: "
										+ dbTrack.name );
	
								dbTrack2 = ( Track ) ldb.getTrack( sameNameId );
								dbTrack2.remoteId = String.valueOf( remoteTrack.trackId );
								ldb.rewriteTrack( dbTrack2 );
	
								tracks_to_remove.add( remoteTrack );
								continue;
							}
							else
							{
								// Same name but a different remote id: the remote track falls
								// through and is inserted as its own row unless a local track
								// matches.
								Logger.debug( "TrackInsertHelper",
									"Track with the same name already exists in db, as found by name: "
										+ dbTrack.name + ", but rids are different db " + dbTrack2.remoteId + " remote " + dbTrack.remoteId );
							}
						}
					}
	
					if ( tmp_long == null )
					{
						Logger.debug( "TrackInsertHelper", "Track inserted into db: "
							+ dbTrack.name );
	
						boolean insert = true;
						if ( album != null && album.hasLocalTracks == true )
						{
							tmp_long = ( Long ) local_tracks.get( dbTrack.name
								.toLowerCase() );
							if ( tmp_long != null )
							{
								final Track dbTrack2 = ( Track ) ldb.getTrack( tmp_long );
								dbTrack2.remoteId = dbTrack.remoteId;
								Logger.debug( "TrackInsertHelper",
									"Local: Updated local track " + dbTrack2.name
										+ " at " + dbTrack2.path );
								insert = false;
								ldb.rewriteTrack( dbTrack );
							}
						}
	
						if ( insert )
							ldb.insertTrack( dbTrack );
					}
				}
			}
			else
			{
				Logger.error( "TrackInsertHelper", "album == null" );
			}
		}

		Logger.debug( "TrackEndlessAdapter", "insertDataToDB() tracks_to_remove size = "
			+ tracks_to_remove.size() );

//		drop tracks that are already in the database
		for ( RemoteTrack track : (LinkedList<RemoteTrack>) tracks_to_remove )
		{
			// On return, the caller's list holds only remote tracks that matched nothing by remote
			// id or by database name.
			tracks.remove( track );
		}
	}

	@Override
	public final void onItemClick( final AdapterView listView, final View view,
		final int position, final long id )
	{
		// The base class gets first claim on the click; a true result means it consumed the click.
		if ( super.handleItemClick( listView, view, position, id ) == true )
			return;

		int pos = position;

		// With local items present, position localCount is not an item row and is ignored, and
		// later positions shift back by one. Example: with localCount 3, position 4 reads item 3.
		if ( localCount > 0 )
		{
			if ( pos == localCount )
				return;
			else if ( pos > localCount )
				pos -= 1;
		}

		final LinkedList trackIds = ( LinkedList ) super.getItems();

		// The preference defaults to false, so by default a click replaces the queue starting at
		// the clicked track. When the preference is set, the track is appended and a toast
		// confirms it.
		boolean replace = !PreferenceManager.getDefaultSharedPreferences( view.getContext() )
			.getBoolean( "prefAddToQueueDefault", false );
			
		Logger.debug( "TrackEndlessAdapter",
			"onItemClick > position: " + pos + " id " + id + " list "
				+ ( trackIds != null ? trackIds.toString() + ", " + trackIds.size() : "null" ) );

		if ( replace )
		{
			final Long trackId = ( Long ) trackIds.get( pos );
			Logger.debug( "TrackEndlessAdapter", "Track local id is " + trackId );
			final Track track = LibraryAccess.getTrack( trackId );
			Logger.debug( "TrackEndlessAdapter",
				"onItemClick > track is "
					+ ( track != null ? track.name + " from " + track.path
						: "null" ) );
			if ( track != null )
			{
				// Tracks whose path is a URL open the purchase confirmation in either mode instead
				// of being queued.
				if( AlbumArtDownloader.isValidUrl( track.path ) )
				{
					DialogFactory.showBuyConfirmDialog( view.getContext(), track.trackId );
				}
				else
				{
					MusicQueueProvider.getInstance().replaceQueue( trackIds, pos );
				}
			}
			else
			{
				Logger.error( "TrackEndlessAdapter", "Track for id " + trackId
					+ " doesn't exist!" );
			}
		}
		else
		{
			final Long trackId = ( Long ) trackIds.get( pos );
			Logger.debug( "TrackEndlessAdapter", "Track local id is " + trackId );
			final Track track = LibraryAccess.getTrack( trackId );
			Logger.debug( "TrackEndlessAdapter",
				"onItemClick > track is "
					+ ( track != null ? track.name + " from " + track.path
						: "null" ) );
			if ( track != null )
			{
				if( AlbumArtDownloader.isValidUrl( track.path ) )
				{
					DialogFactory.showBuyConfirmDialog( view.getContext(), track.trackId );
				}
				else
				{
					MusicQueueProvider.getInstance().appendSong(
						( Long ) trackIds.get( pos ) );
	
					ToastHelper.makeToast( view.getContext(), R.string.added_to_cur_queue,
						Toast.LENGTH_SHORT ).show();
				}
			}
			else
			{
				Logger.error( "TrackEndlessAdapter", "Track for id " + trackId
					+ " doesn't exist!" );
			}
		}
	}
}
