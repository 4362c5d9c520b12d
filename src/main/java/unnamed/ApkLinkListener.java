/*
 * Stores an apkLink element's text in the UpdateInfo scratch object that every listener of one
 * UpdateInfoParser run shares, replacing any earlier entry's link.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ApkLinkListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    ApkLinkListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        this.info.apkLink = new String(text);
    }
}
