/*
 * Handles each album element for ArtistListParser2: start puts a fresh AlbumSummary in
 * parser.album, and the child text listeners then fill it in.
 */
package unnamed;

import android.sax.ElementListener;

import org.xml.sax.Attributes;

final class AlbumElementListener implements ElementListener {
    final ArtistListParser2 parser;

    AlbumElementListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end() {
        // The album is added to the artist that ArtistElementListener opened, so parser.artist
        // must already be set when an album closes.
        parser.artist.tracks.add(parser.album);
    }

    @Override
    public final void start(Attributes attributes) {
        parser.album = new AlbumSummary();
    }
}
