/*
 * Stores the imageUrl text of the current artist, unchanged, in its coverUrl field.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ArtistImageListener implements EndTextElementListener {
    final ArtistListParser parser;
    
    ArtistImageListener(ArtistListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.artist.coverUrl = body;
    }
}
