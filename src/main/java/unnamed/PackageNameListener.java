/*
 * Copies a package element's text into the UpdateInfo scratch object that UpdateEntryEndListener
 * snapshots when each app element closes.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PackageNameListener implements EndTextElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;

    PackageNameListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String text) {
        this.info.packageName = new String(text);
    }
}
