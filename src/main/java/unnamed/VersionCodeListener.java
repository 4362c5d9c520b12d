/*
 * Parses a versionCode element into the shared UpdateInfo, the value that sorting and
 * hasNewVersion compare; non-numeric text throws, so parseUpdates returns null.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class VersionCodeListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    VersionCodeListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        this.info.versionCode = Integer.parseInt(text);
    }
}
