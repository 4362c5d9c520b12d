/*
 * Parses a reqForVersionCode element into requiredVersionCode; non-numeric text throws
 * NumberFormatException, which ends the parse so parseUpdates returns null.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class RequiredVersionListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    RequiredVersionListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        this.info.requiredVersionCode = Integer.parseInt(text);
    }
}
