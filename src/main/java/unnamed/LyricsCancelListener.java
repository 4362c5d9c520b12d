/*
 * Cancel handler of the lyrics-not-found dialog. When the dialog is cancelled, it releases the
 * plugin through LyricsUtils.cleanup.
 */
package unnamed;

import android.content.DialogInterface;

final class LyricsCancelListener implements DialogInterface.OnCancelListener {
    final LyricsUtils utils;

    LyricsCancelListener(LyricsUtils lyricsUtils) {
        this.utils = lyricsUtils;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        LyricsUtils.cleanup(this.utils);
    }
}
