/*
 * Maps an updateType element's text to UpdateInfo's type constants while parsing.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class UpdateTypeListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    UpdateTypeListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        // Matching is exact and case-sensitive; any other text leaves updateType as it was, either
        // TYPE_UNKNOWN or the previous entry's value.
        if (text.compareTo("apk") == 0) {
            this.info.updateType = UpdateInfo.TYPE_APK;
        } else if (text.compareTo("market") == 0) {
            this.info.updateType = UpdateInfo.TYPE_MARKET;
        }
    }
}
