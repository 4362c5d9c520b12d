/*
 * Pairs one artist summary with a list of tracks; both start empty and not null.
 */
package unnamed;

import java.util.LinkedList;

public final class ArtistDetails {
    public ArtistSummary artist = new ArtistSummary();
    public LinkedList tracks = new LinkedList();
}
