/*
 * Copies an info element's text into the shared UpdateInfo while parsing; the value carries into
 * later app entries that omit the tag, because the object is never reset.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class InfoTextListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    InfoTextListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        this.info.info = new String(text);
    }
}
