/*
 * Cancel handler of the lyrics progress dialog. Clearing loading makes LyricsResultRunnable only
 * clean up, rather than show results, when it later runs.
 */
package unnamed;

import android.content.DialogInterface;

final class LyricsProgressCancelListener implements DialogInterface.OnCancelListener {
    final LyricsUtils lyricsUtils;

    LyricsProgressCancelListener(LyricsUtils lyricsUtils) {
        this.lyricsUtils = lyricsUtils;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.lyricsUtils.loading = false;
    }
}
