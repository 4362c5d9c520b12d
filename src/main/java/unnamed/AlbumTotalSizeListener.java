/*
 * Parses the response's totalSize text as an int into the parser; non-numeric text throws
 * NumberFormatException.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AlbumTotalSizeListener implements EndTextElementListener {
    final AlbumListParser parser;
    
    AlbumTotalSizeListener(AlbumListParser outer) {
        parser=outer;
    }

    @Override
    public final void end(String body) {
        parser.totalSize = Integer.parseInt(body);
    }
}
