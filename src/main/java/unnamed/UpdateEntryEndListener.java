/*
 * When an app element closes, appends a snapshot copy of the shared UpdateInfo to the parser's
 * result list, so later entries that overwrite the scratch object leave it intact.
 */
package unnamed;

import android.sax.EndElementListener;

import java.util.ArrayList;

final class UpdateEntryEndListener implements EndElementListener {
    final UpdateInfoParser parser;
    private final UpdateInfo info;
    private final ArrayList list;

    UpdateEntryEndListener(UpdateInfoParser updateInfoParser, UpdateInfo updateInfo, ArrayList arrayList) {
        this.parser = updateInfoParser;
        this.info = updateInfo;
        this.list = arrayList;
    }

    @Override // android.sax.EndElementListener
    public final void end() {
        UpdateInfo copy = this.info.copy();
        // copy returns null only when it hits an exception, and that entry is then skipped.
        if (copy != null) {
            this.list.add(copy);
        }
    }
}
