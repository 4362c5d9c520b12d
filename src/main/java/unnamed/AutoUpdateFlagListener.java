/*
 * Sets the shared UpdateInfo's autoUpdateDisabled flag from a disableAutoUpdate element's text
 * while parsing.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AutoUpdateFlagListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    AutoUpdateFlagListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        // Only the exact, case-sensitive text "true" disables; "True", "1" or text with
        // surrounding whitespace all give false.
        if (text.compareTo("true") == 0) {
            this.info.autoUpdateDisabled = true;
        } else {
            this.info.autoUpdateDisabled = false;
        }
    }
}
