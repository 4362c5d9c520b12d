package com.callevex.ptm.ptm.activites;

import java.io.Serializable;

/**
 * Sent as a Serializable extra under "mode".
 */
public enum ActivityAlbumList$Mode implements Serializable {
	ARTIST,
	GENRE,
	SEARCH_ALBUMS_MORE
}
