package com.callevex.ptm.ptm.activites;

import java.io.Serializable;

/**
 * Passed through the intent as a serializable extra under "mode".
 */
public enum ActivityTrackList$Mode implements Serializable {
    ALBUM, SEARCH_TRACK_MORE;
}
