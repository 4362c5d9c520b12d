/*
 * Provides the search suggestions shown as the user types, built from the local library rather
 * than from recent-query history. query runs the album, artist and track searches on the text in
 * selectionArgs[0] and turns each hit into a cursor row through buildRow. Each row's intent data
 * holds a space-separated payload of URL-encoded parts that ActivitySearchResults.onCreate splits
 * again to open the album, artist or track's album directly. Insert, delete and update are
 * refused.
 */
package com.callevex.ptm.search;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.callevex.ptm.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import unnamed.Album;
import unnamed.Artist;
import unnamed.ArtistManager;
import unnamed.LibraryAccess;
import unnamed.DebugLog;
import unnamed.LocalSearchQuery;
import unnamed.SearchResult2;
import unnamed.Track;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	/**
	 * The class's fully qualified name serves as the provider authority, which must match the one
	 * this provider is registered under.
	 */
	public final static String authority = SearchSuggestionsProvider.class.getName();
	/**
	 * The column order must match the array that buildRow returns, position by position.
	 */
	private static final String[] columns = { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
	        SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
	        SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, SearchManager.SUGGEST_COLUMN_ICON_1, };

	public SearchSuggestionsProvider() {
		// The inherited setup still has to be called with an authority and mode, even though query
		// below is overridden.
		setupSuggestions(authority, DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// An empty or null text returns a null cursor, so no suggestions are shown.
		final String query = selectionArgs[0];
		MatrixCursor c;
		if (query == null || query.length() == 0) {
			c = null;
		} else {
			c = new MatrixCursor(columns);

			try {
				LinkedList<SearchResult2> results = new LinkedList<SearchResult2>();
				// Rows appear as albums, then artists, then tracks, and each gets a running row id
				// starting at 0.
				results.addAll(LocalSearchQuery.searchAlbums(query));
				results.addAll(LocalSearchQuery.searchArtists(query));
				results.addAll(LocalSearchQuery.searchTracks(query));

				long lineCount = 0;
				for (SearchResult2 result : results) {
					c.addRow(buildRow(lineCount++, result));
				}
				DebugLog.info("@ SearchSuggestionsProvider", "Returning cursor size:" + c.getColumnCount());
			} catch (Exception e) {
				DebugLog.error("@ SearchSuggestionsProvider", "Failed to lookup " + query, e);
			}
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// This is querying only
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This is querying only
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// This is querying only
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds a suggestion row for the given search result.
	 */
	private Object[] buildRow(long rowNumber, SearchResult2 result) {
		String title = null;
		String subtitle = null;
		Object icon = null;
		// Every payload starts with the marker that ActivitySearchResults.onCreate checks for; the
		// trailing space separates it from the type word.
		String data = "automaticsearch ";
		switch (result.type) {
			case 2: // album
				Long albumId = result.albumId;
				Album album = LibraryAccess.getAlbum(albumId);

				icon = R.drawable.ic_library_albums_default;
				title = album.name;
				subtitle = album.artist.name;
				// add data for suggestion action
				try {
					// URL encoding turns spaces into '+', so the payload keeps exactly five
					// space-separated parts, with the album id last at index 4.
					data += "album " + URLEncoder.encode(album.artist.name, "UTF-8") + " "
					        + URLEncoder.encode(album.name, "UTF-8") + " " + URLEncoder.encode(albumId + "", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.error("@ SearchSuggestionsProvider", "UnsupportedEncodingException: ", e);
				}

				break;
			case 1: // artist
				Artist artist = LibraryAccess.getArtist(result.artistId);

				// An artist image URL is used when the manager returns one; otherwise the default
				// artist drawable is used.
				icon = ArtistManager.getInstance().getArtistImageUrl(getContext(), artist.name);
				if (icon == null) {
					icon = R.drawable.ic_library_artist_default;
				}
				title = artist.name;
				LinkedList<Long> albums = LibraryAccess.getDatabase().getLocalAlbumIdsOfArtist(result.artistId.longValue());

				// The subtitle counts the artist's local albums, singular only for exactly one.
				if (albums.size() == 1) {
					subtitle = new StringBuilder().append(albums.size()).append(" album").toString();
				} else {
					subtitle = new StringBuilder().append(albums.size()).append(" albums").toString();
				}
				// add data for suggestion action
				try {
					data += "artist " + URLEncoder.encode(artist.name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.error("@ SearchSuggestionsProvider", "UnsupportedEncodingException: ", e);
				}
				break;
			case 0: // track
				Track track = LibraryAccess.getTrack(result.trackId);
				icon = R.drawable.ic_library_allsongs_default;
				title = track.name;
				subtitle = new StringBuilder().append(track.album.artist.name).append(" - ").append(track.album.name).toString();
				// add data for suggestion action
				try {
					// The file path is the only key in a track payload, and ActivitySearchResults
					// maps it back to a track id.
					data += "track " + URLEncoder.encode(track.path, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.error("@ SearchSuggestionsProvider", "UnsupportedEncodingException: ", e);
				}
				break;
			default: /* other types are ignored */
		}

		// Every row sets the search action and never asks for a shortcut; for a result of unknown
		// type, title, subtitle and icon stay null and the payload is just the marker.
		return new Object[] { rowNumber,
		        title, // text1
		        subtitle, // text2
		        data, // intent data
		        Intent.ACTION_SEARCH, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT, icon, // icon
		};
	}
}
