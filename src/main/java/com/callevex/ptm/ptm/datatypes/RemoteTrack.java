/*
 * A serializable track record that extends AlbumSummary with public track, URL and naming fields,
 * filled in directly by callers.
 */
package com.callevex.ptm.ptm.datatypes;

import java.io.Serializable;

import unnamed.AlbumSummary;

public class RemoteTrack extends AlbumSummary implements Serializable 
{
    /**
     * A fixed id keeps the serialized form readable as long as the fields change compatibly.
     */
    private static final long serialVersionUID = 2351245835544971701L;

    public RemoteTrack() {
    }

    public int trackId;
    public int productAge;
    public String downloadUrl;
    public String soundUrl;
    public String name;
    public String album;
    public String composer;
}
