/*
 * Builds a single scrolling list of search results, or forwards a tapped search suggestion
 * straight to its target screen. When the intent data starts with the suggestion marker, onCreate
 * decodes it, opens the album, track's album or artist view, and finishes without showing a list.
 * Otherwise it stacks three local library sections, each shown only if it has hits, and three
 * remote shop sections into one CompositeAdapter, with a header view above each section.
 * onItemClick maps a flat list position back to its section, and onCreateContextMenu stores the
 * pressed local result in selectedResult for onContextItemSelected to read.
 */
package com.callevex.ptm.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenix.common.views.ListLayout;
import com.callevex.ptm.R;
import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.ptm.activites.ActivityAlbumList;
import com.callevex.ptm.ptm.activites.ActivityAlbumList.Mode;
import com.callevex.ptm.ptm.activites.ActivityTrackList;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;

import unnamed.AlbumResultsCallback;
import unnamed.DialogFactory;
import unnamed.AlbumContextMenuHelper;
import unnamed.AlbumListParser;
import unnamed.AlbumListAdapter;
import unnamed.ArtistResultsCallback;
import unnamed.ArtistContextMenuHelper;
import unnamed.ArtistListParser;
import unnamed.ArtistListAdapter;
import unnamed.ArtistSummary;
import unnamed.CompositeAdapter;
import unnamed.LibraryAccess;
import unnamed.DebugLog;
import unnamed.UiUtils;
import unnamed.EndlessListAdapter;
import unnamed.HeaderTag;
import unnamed.MusicQueueProvider;
import unnamed.AlbumSummary;
import unnamed.LocalSearchQuery;
import unnamed.SearchResult2;
import unnamed.SearchResultsAdapter;
import unnamed.Track;
import unnamed.ProductResultsCallback;
import unnamed.TrackContextMenuHelper;
import unnamed.ProductListParser;
import unnamed.TrackListAdapter;

/**
 * Activity shows search results for provided search query and gives possibility
 * to remote search requests that will returned and displayed in list.
 */
public class ActivitySearchResults extends SearchActionBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Concatenates the header-wrapped sections in the order they are added; onItemClick asks it
	 * which section and which offset a flat position falls into.
	 */
	private CompositeAdapter adapter;
	/**
	 * Header labels for the three local sections, filled with a count plus a word chosen by that
	 * count at the end of onCreate.
	 */
	private TextView albumCountText;
	private TextView artistCountText;
	private TextView trackCountText;
	/**
	 * Header labels for the three remote shop sections, which get fixed strings because their
	 * counts are unknown until the lists load.
	 */
	private TextView shopAlbumsHeader;
	private TextView shopArtistsHeader;
	private TextView shopTracksHeader;
	/**
	 * Looked up from the layout but not used by this class's own methods; the static getter below
	 * hands it out.
	 */
	private ListLayout headerLayout;

	/**
	 * Written by onCreateContextMenu and read by onContextItemSelected, so the second must only
	 * run after the first has stored a local result.
	 */
	private SearchResult2 selectedResult = null;

	/**
	 * Static accessors hand out one instance's adapter and header layout to code that holds the
	 * activity.
	 */
	public static CompositeAdapter getAdapter(ActivitySearchResults activity) {
		return activity.adapter;
	}

	public static ListLayout getHeaderLayout(ActivitySearchResults activity) {
		return activity.headerLayout;
	}

	/**
	 * String.valueOf turns a null query into the text "null" before encoding, so the remote URLs
	 * always get a q value; an encoding failure yields an empty value instead.
	 */
	private static String encodeQueryParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.error("@ ActivityPtmSearchResults", "UnsupportedEncodingException: ", e);
			return "";
		}
	}

	/**
	 * Suggestion handling must run first, because it finishes the activity before any list is
	 * built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set again after the superclass has set it, and getListView below relies on
		// it.
		setContentView(R.layout.activity_ptm_generic_list);

		// Registering the list for context menus is what makes onCreateContextMenu fire on a long
		// press.
		registerForContextMenu(getListView());

		headerLayout = (ListLayout) findViewById(R.id.header_layout);

		// handle search request that has come from device's search dialog
		Intent intent = getIntent();
		// The typed search text, which is also used for the local searches, the remote URLs and
		// the accent text.
		String query = intent.getStringExtra(SearchManager.QUERY);
		// A tapped suggestion carries its payload here, in the intent data column that
		// SearchSuggestionsProvider.buildRow fills in.
		String action = intent.getDataString();

		// handle suggestion requests.
		if (action != null) {

			// The payload's parts are URL-encoded, so spaces inside names become '+' and splitting
			// on a space is exact. For example, artist "Foo Bar", album "X", id 42 gives
			// "automaticsearch album Foo+Bar X 42", and s[4] is "42".
			String[] s = action.split(" ");

			// detect suggest query
			if ("automaticsearch".equals(s[0])) {
				try {
					if ("album".equals(s[1])) {
						// The album payload carries artist, album name and id; only the id at
						// index 4 is used.
						String decoded = URLDecoder.decode(s[4], "UTF-8");
						Long albumId = Long.parseLong(decoded);
						Intent i = new Intent(this, MusicCatalogBrowserActivity.class);
						i.putExtra(MusicCatalogBrowserActivity.browserDataExtra, 5);
						i.putExtra("albumID", albumId);
						startActivity(i);
					} else if ("track".equals(s[1])) {
						// A track payload is the marker, the type and the encoded file path, so
						// the path sits at index 2.
						String path = URLDecoder.decode(s[2], "UTF-8");
						// The path is mapped back to a library id; if it is unknown, or the track
						// cannot be loaded, nothing is started and the activity just finishes.
						Long trackId = LibraryAccess.getDatabase().getTrackIdByPath(path);

						if (trackId != null) {
							Intent i = new Intent(this, MusicCatalogBrowserActivity.class);
							i.putExtra(MusicCatalogBrowserActivity.browserDataExtra, 5);
							Track track = LibraryAccess.getTrack(trackId);
							if (track != null) {
								// The track is shown through its album, using the same browser
								// extras as the album branch.
								i.putExtra("albumID", Long.valueOf(track.album.id));
								startActivity(i);
							}
						}
					} else if ("artist".equals(s[1])) {
						// An artist payload carries only the encoded name, which the browser
						// receives as artist_name.
						String decodedArtist = URLDecoder.decode(s[2], "UTF-8");
						Intent i = new Intent(this, MusicCatalogBrowserActivity.class);
						i.putExtra("artist_name", decodedArtist);
						startActivity(i);

					} else {
						DebugLog.debug("@ ActivityPtmSearchResults", "Recieved wrong suggestion... s[1] =" + s[1]);
					}
				} catch (UnsupportedEncodingException e) {
					DebugLog.error("@ ActivityPtmSearchResults", "UnsupportedEncodingException: ", e);
				} catch (ArrayIndexOutOfBoundsException e) {
					DebugLog.error("@ ActivityPtmSearchResults", "ArrayIndexOutOfBoundsException: ", e);
				}
				// Every suggestion payload ends here, whether or not a screen was started or
				// parsing failed.
				finish();
				return;
			}
		}

		// Each section gets its own inflated header view, tagged with a HeaderTag, and the text
		// view inside it is kept for later labelling.
		View headerArtistsSearch = View.inflate(this, R.layout.view_ptm_text_header_left, null);
		artistCountText = (TextView) headerArtistsSearch.findViewById(R.id.header_text);
		headerArtistsSearch.setTag(new HeaderTag());

		View headerAlbumSearch = View.inflate(this, R.layout.view_ptm_text_header_left, null);
		albumCountText = (TextView) headerAlbumSearch.findViewById(R.id.header_text);
		headerAlbumSearch.setTag(new HeaderTag());

		View headerTrackSearch = View.inflate(this, R.layout.view_ptm_text_header_left, null);
		trackCountText = (TextView) headerTrackSearch.findViewById(R.id.header_text);
		headerTrackSearch.setTag(new HeaderTag());

		View headerShopAlbumSearch = View.inflate(this, R.layout.view_ptm_text_header_left, null);
		shopAlbumsHeader = (TextView) headerShopAlbumSearch.findViewById(R.id.header_text);
		headerShopAlbumSearch.setTag(new HeaderTag());

		View headerShopArtistSearch = View.inflate(this, R.layout.view_ptm_text_header_left, null);
		shopArtistsHeader = (TextView) headerShopArtistSearch.findViewById(R.id.header_text);
		headerShopArtistSearch.setTag(new HeaderTag());

		View headerShopTracktSearch = View.inflate(this, R.layout.view_ptm_text_header_left, null);
		shopTracksHeader = (TextView) headerShopTracktSearch.findViewById(R.id.header_text);
		headerShopTracktSearch.setTag(new HeaderTag());

		// Shop headers get fixed titles, because their sections are added before any remote data
		// exists.
		shopAlbumsHeader.setText(getString(R.string.search_found_albums_in_shop));
		shopArtistsHeader.setText(getString(R.string.search_found_artists_in_shop));
		shopTracksHeader.setText(getString(R.string.search_found_tracks_in_shop));

		// Sections are added in display order: local artists, albums and tracks, then shop
		// artists, albums and tracks.
		adapter = new CompositeAdapter();

		// dodanie listy z pozycjami wyszukanych wykonawcow
		LinkedList<SearchResult2> artistResults = LocalSearchQuery.searchArtists(query);
		SearchResultsAdapter artistsAdapter = new SearchResultsAdapter(this, artistResults);
		HeaderViewListAdapter artistsHeaderAdater = CompositeAdapter.createHeaderAdapter(getListView(), artistsAdapter,
		        headerArtistsSearch);
		// A local section is added only when the synchronous search found something, so empty
		// local sections take no space in the list.
		if (artistsAdapter.getCount() > 0) {
			adapter.addAdapter(artistsHeaderAdater);
		}

		// dodanie listy z pozycjami wyszukanych albumow
		LinkedList<SearchResult2> albumResults = LocalSearchQuery.searchAlbums(query);
		SearchResultsAdapter albumsAdapter = new SearchResultsAdapter(this, albumResults);
		HeaderViewListAdapter albumsHeaderAdater = CompositeAdapter.createHeaderAdapter(getListView(), albumsAdapter,
		        headerAlbumSearch);
		if (albumsAdapter.getCount() > 0) {
			adapter.addAdapter(albumsHeaderAdater);
		}

		// dodanie listy z pozycjami wyszukanych nagran
		LinkedList<SearchResult2> trackResults = LocalSearchQuery.searchTracks(query);
		SearchResultsAdapter tracksAdapter = new SearchResultsAdapter(this, trackResults);
		HeaderViewListAdapter tracksHeaderAdater = CompositeAdapter.createHeaderAdapter(getListView(), tracksAdapter,
		        headerTrackSearch);

		if (tracksAdapter.getCount() > 0) {
			adapter.addAdapter(tracksHeaderAdater);
		}

		// Dodanie zdalnie pobieranych artystow

		String artists_url = "http://wap.music-store.example/android-ptm/services/search/artists";
		// Each remote section queries its own endpoint with the encoded search text as the q
		// parameter.
		artists_url += "?q=" + encodeQueryParam(query);
		ArtistListParser artistListParser = new ArtistListParser();
		ListView view = getListView();
		ArtistListAdapter artistSearchList = new ArtistListAdapter(this, artists_url, artistListParser);
		// Every remote list pages in groups of seven rows; these setup calls all come before it is
		// wrapped and added.
		artistSearchList.enableMaxItemsMode();
		artistSearchList.setMoreDataView();
		artistSearchList.setPageSize(7);
		HeaderViewListAdapter artistsShopHeader = CompositeAdapter.createHeaderAdapter(getListView(), artistSearchList,
		        headerShopArtistSearch);
		// The callback needs both the list adapter and its header wrapper, so it can only be made
		// after the wrapper exists; it is attached before the section joins the composite list.
		ArtistResultsCallback artistsCheck = new ArtistResultsCallback(this, artistSearchList, artistsShopHeader);
		artistSearchList.setCallback(artistsCheck);
		// Remote sections are always added, unlike the local ones, since their size is unknown
		// until the data arrives.
		adapter.addAdapter(artistsShopHeader);

		// Dodanie zdalnie pobieranych albumow

		String albums_url = "http://wap.music-store.example/android-ptm/services/search/albums";
		albums_url += "?q=" + encodeQueryParam(query);
		AlbumListParser albumsListparser = new AlbumListParser();
		ListView list = getListView();

		AlbumListAdapter albumList = new AlbumListAdapter(this, albums_url, albumsListparser, list);
		albumList.enableMaxItemsMode();
		albumList.setMoreDataView();
		albumList.setPageSize(7);
		HeaderViewListAdapter albumsShopHeader = CompositeAdapter.createHeaderAdapter(getListView(), albumList,
		        headerShopAlbumSearch);
		AlbumResultsCallback albumsCheck = new AlbumResultsCallback(this, albumList, albumsShopHeader);
		albumList.setCallback(albumsCheck);
		adapter.addAdapter(albumsShopHeader);

		// Dodanie zdalnie pobieranych nagran
		String tracks_url = "http://wap.music-store.example/android-ptm/services/search/products";
		tracks_url += "?q=" + encodeQueryParam(query);
		ProductListParser trackListParser = new ProductListParser();
		ListView trackListView = getListView();
		TrackListAdapter trackSearchList = new TrackListAdapter(this, tracks_url, trackListParser, trackListView);
		trackSearchList.enableMaxItemsMode();
		trackSearchList.setMoreDataView();
		trackSearchList.setPageSize(7);
		HeaderViewListAdapter tracksShopHeader = CompositeAdapter.createHeaderAdapter(getListView(), trackSearchList,
		        headerShopTracktSearch);
		ProductResultsCallback tracksCheck = new ProductResultsCallback(this, trackSearchList, tracksShopHeader);
		trackSearchList.setCallback(tracksCheck);
		adapter.addAdapter(tracksShopHeader);

		// The composite adapter is set only after all six sections are in place.
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);

		setAccentText("Wyniki wyszukiwania");

		// ustawienie texta dla wyszukanego hasla
		int units = artistsAdapter.getCount() + albumsAdapter.getCount() + tracksAdapter.getCount();

		// A count of 1 uses the ...1 string, 2 to 4 use ...24, and 0 or 5 and above use ...0; the
		// three section headers below follow the same rule.
		if (units == 0) {

			setAccentText(String.valueOf(units) + " " + getString(R.string.activity_searchmusiccontent_results_for0)
			              + " '" + query + "'");
		} else if (units == 1) {

			setAccentText(String.valueOf(units) + " " + getString(R.string.activity_searchmusiccontent_results_for1)
			              + " '" + query + "'");
		} else if (units > 1 && units < 5) {

			setAccentText(String.valueOf(units) + " " + getString(R.string.activity_searchmusiccontent_results_for24)
			              + " '" + query + "'");
		} else {
			setAccentText(String.valueOf(units) + " " + getString(R.string.activity_searchmusiccontent_results_for0)
			              + " '" + query + "'");
		}

		// texty dla usera
		int artists = artistsAdapter.getCount();
		if (artists == 0) {

			artistCountText.setText(String.valueOf(artists) + " " + getString(R.string.search_local_artist0));
		} else if (artists == 1) {

			artistCountText.setText(String.valueOf(artists) + " " + getString(R.string.search_local_artist1));
		} else if (artists > 1 && artists < 5) {

			artistCountText.setText(String.valueOf(artists) + " " + getString(R.string.search_local_artist24));
		} else {
			artistCountText.setText(String.valueOf(artists) + " " + getString(R.string.search_local_artist0));
		}

		int albums = albumsAdapter.getCount();
		if (albums == 0) {

			albumCountText.setText(String.valueOf(albums) + " " + getString(R.string.search_local_album0));
		} else if (albums == 1) {

			albumCountText.setText(String.valueOf(albums) + " " + getString(R.string.search_local_album1));
		} else if (albums > 1 && albums < 5) {

			albumCountText.setText(String.valueOf(albums) + " " + getString(R.string.search_local_album24));
		} else {
			albumCountText.setText(String.valueOf(albums) + " " + getString(R.string.search_local_album0));
		}

		int tracks = tracksAdapter.getCount();
		if (tracks == 0) {

			trackCountText.setText(String.valueOf(tracks) + " " + getString(R.string.search_local_track0));
		} else if (tracks == 1) {

			trackCountText.setText(String.valueOf(tracks) + " " + getString(R.string.search_local_track1));
		} else if (tracks > 1 && tracks < 5) {

			trackCountText.setText(String.valueOf(tracks) + " " + getString(R.string.search_local_track24));
		} else {
			trackCountText.setText(String.valueOf(tracks) + " " + getString(R.string.search_local_track0));
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The composite adapter returns the section that owns the flat position.
		CompositeAdapter compositeAdapter = (CompositeAdapter) parent.getAdapter();
		Object itemByPositionObject = compositeAdapter.getAdapter(position);

		if (itemByPositionObject instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) itemByPositionObject;
			ListAdapter wrappedAdapterItem = headerAdapter.getWrappedAdapter();

			// Only remote sections are wrapped endless lists, and they may consume the click
			// themselves, for example on their extra row.
			if (wrappedAdapterItem instanceof EndlessListAdapter) {
				EndlessListAdapter endlessAdapter = (EndlessListAdapter) wrappedAdapterItem;
				// The section offset counts the header row, so the header count is taken off. For
				// example, an offset of 3 with one header gives position 2 in the wrapped list.
				int wrappedAdapterPosition = compositeAdapter.getOffsetInAdapter(position)
				                             - headerAdapter.getHeadersCount();
				boolean eventHandled = endlessAdapter.handleItemClick(parent, view, wrappedAdapterPosition, id);
				// If the endless list does not handle the click, the item is still dispatched by
				// type below.
				if (eventHandled) {
					return;
				}
			}
		}

		// Remote items are told apart by class: artists open their album list, tracks open a buy
		// dialog, and albums open their track list.
		Object item = parent.getItemAtPosition(position);

		if (item instanceof ArtistSummary) {
			Intent intent = new Intent(this, ActivityAlbumList.class);
			intent.putExtra("mode", Mode.ARTIST);
			intent.putExtra("id", String.valueOf(((ArtistSummary) item).artistId));
			intent.putExtra("artistName", String.valueOf(((ArtistSummary) item).name));
			startActivity(intent);
		} else if (item instanceof RemoteTrack) {
			DialogFactory.showBuyTrackDialog(this, ((RemoteTrack) item).trackId, (RemoteTrack) item);
		} else if (item instanceof AlbumSummary) {
			Intent intent = new Intent(this, ActivityTrackList.class);
			intent.putExtra("mode", com.callevex.ptm.ptm.activites.ActivityTrackList.Mode.ALBUM);
			intent.putExtra("id", String.valueOf(((AlbumSummary) item).albumId));
			intent.putExtra("albumName", String.valueOf(((AlbumSummary) item).name));
			intent.putExtra("artistName", String.valueOf(((AlbumSummary) item).author));
			intent.putExtra("pubDate", String.valueOf(((AlbumSummary) item).pubDate));
			startActivity(intent);
		} else {
			// local search results: open album, artist or play the track
			if (item != null && item instanceof SearchResult2) {
				SearchResult2 origSearchResult = (SearchResult2) item;

				if (origSearchResult.albumId != null) {
					Intent i = new Intent(this, MusicCatalogBrowserActivity.class);
					i.putExtra(MusicCatalogBrowserActivity.browserDataExtra, 5);
					i.putExtra("albumID", origSearchResult.albumId);
					startActivity(i);
				} else if (origSearchResult.artistId != null) {
					Intent i = new Intent(this, MusicCatalogBrowserActivity.class);
					// The browser receives the artist by name, so the id is resolved through the
					// library first.
					i.putExtra("artist_name", LibraryAccess.getArtist(origSearchResult.artistId).name);
					startActivity(i);
				} else if (origSearchResult.trackId != null) {
					// A local track becomes a one-item play queue starting at index 0, and then
					// the player screen is opened.
					LinkedList<Long> trackIds = new LinkedList<Long>();
					trackIds.add(origSearchResult.trackId);
					MusicQueueProvider.getInstance().loadQueue(trackIds, 0);
					startActivity(new Intent(this, Main.class));
				}
			}
		}
	}

	/**
	 * Context menu for item on list.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu info carries the long-pressed flat position, so it is read as adapter menu
		// info.
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Object itemByPosition = getListView().getItemAtPosition(adapterMenuInfo.position);

		// Only local results get a menu; for remote items selectedResult keeps whatever value it
		// had before.
		if (itemByPosition != null && itemByPosition instanceof SearchResult2) {
			selectedResult = (SearchResult2) itemByPosition;
			// Result types are 0 for track, 1 for artist and 2 for album, the same codes that
			// SearchSuggestionsProvider.buildRow switches on.
			switch (selectedResult.type) {
				case 0: // track
					TrackContextMenuHelper.buildContextMenu(this, menu, v, selectedResult.trackId, TrackContextMenuHelper.TYPE_LIBRARY);
					DebugLog.info("@ ActivityPtmSearchResults", "starting contextMenu for track");
					break;
				case 1: // artist
					ArtistContextMenuHelper.buildContextMenu(this, menu, selectedResult.artistId);
					DebugLog.info("@ ActivityPtmSearchResults", "starting contextMenu for artist");
					break;
				case 2: // album
					AlbumContextMenuHelper.buildContextMenu(this, menu, selectedResult.albumId);
					DebugLog.info("@ ActivityPtmSearchResults", "starting contextMenu for album");
					break;
				default:
					DebugLog.info("@ ActivityPtmSearchResults", "Other result type. Aborting...");
			}
		}
	}

	/**
	 * Handle selection of context menu item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// Reads the result stored when the menu was built, not the item that was selected, because
		// a MenuItem does not say which list row it came from.
		switch (selectedResult.type) {
			case 0: // track
				TrackContextMenuHelper.onContextItemSelected(this, item, selectedResult.trackId, -1L);
				DebugLog.info("@ ActivityPtmSearchResults", "context menu selected  for track");
				break;
			case 1: // artist
				ArtistContextMenuHelper.onContextItemSelected(this, item, selectedResult.artistId);
				DebugLog.info("@ ActivityPtmSearchResults", "context menu selected  for artist");
				break;
			case 2: // album
				DebugLog.info("@ ActivityPtmSearchResults", "context menu selected for album");
				// Only the album helper's return value is passed on; the track and artist branches
				// leave result false.
				result = AlbumContextMenuHelper.onContextItemSelected(this, item, selectedResult.albumId, null);
				break;
			default:
				// unknown = do nothing
				DebugLog.info("@ ActivityPtmSearchResults", "Context menu selected but other result type. Aborting...");
		}
		return result;
	}
}
