/*
 * Parses the pubDate text as a plain int, not as a date, into the current album.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AlbumPubDateListener implements EndTextElementListener {
    final AlbumListParser parser;
    
    AlbumPubDateListener(AlbumListParser outer) {
        parser=outer;
    }
    
    @Override
    public final void end(String body) {
        parser.album.pubDate = Integer.parseInt(body);
    }
}
