/*
 * "No" button of the lyrics-not-found dialog. It closes the dialog, then disconnects the plugin
 * and clears the lookup references via LyricsUtils.cleanup.
 */
package unnamed;

import android.content.DialogInterface;

final class LyricsDismissListener implements DialogInterface.OnClickListener {
    final LyricsUtils utils;

    LyricsDismissListener(LyricsUtils lyricsUtils) {
        this.utils = lyricsUtils;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        UiUtils.dismissDialog(dialog);
        LyricsUtils.cleanup(this.utils);
    }
}
