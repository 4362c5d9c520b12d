/*
 * Handles each recommendedArtist element: start creates the ArtistDetails that the artist and
 * album listeners fill, and end adds it to parser.results once its children are parsed.
 */
package unnamed;

import android.sax.ElementListener;

import org.xml.sax.Attributes;

final class ArtistElementListener implements ElementListener {
    final ArtistListParser2 parser;

    ArtistElementListener(ArtistListParser2 artistListParser2) {
        parser = artistListParser2;
    }

    @Override
    public final void end() {
        parser.results.add(parser.artist);
    }

    @Override
    public final void start(Attributes attributes) {
        parser.artist = new ArtistDetails();
    }
}
