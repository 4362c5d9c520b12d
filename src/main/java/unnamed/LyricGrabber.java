/*
 * Background job started by LyricsUtils.startLoading. It reads the lyrics tag from the current
 * track's file and stores it in the shared LyricsUtils. It then posts LyricsResultRunnable to the
 * main looper to act on the result.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.TagKey;

final class LyricGrabber implements Runnable {
    final LyricsUtils utils;
    private final Context context;

    LyricGrabber(LyricsUtils lyricsUtils, Context context) {
        this.utils = lyricsUtils;
        this.context = context;
    }

    @Override
    public final void run() {
        Track track = LibraryAccess.getTrack(this.utils.trackId);
        // When the track is missing, only a warning is logged and no result is posted. The
        // cancelable progress dialog then remains until the user cancels it.
        if (track == null) {
            DebugLog.warn("@ LyricsUtils", "Track data is null in LyricsUtils, id is "+(this.utils.trackId != null ? this.utils.trackId : "null"));
        } else {
            utils.lyrics = getLyrics(utils, track.path);

            // A Handler on the main looper makes the result step run on the main thread, where
            // dialogs and activities can be started.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new LyricsResultRunnable(this, this.context));
        }
    }

    public static String getLyrics(LyricsUtils utils, String trackPath) {
        String lyrics;
        FileRef track = new FileRef(trackPath);
        lyrics = track.getTag().getFieldString(TagKey.LYRICS);
        // Whitespace-only lyrics, e.g. "  ", are turned into null so they are treated the same as
        // no lyrics.
        if (lyrics != null && lyrics.trim().length() == 0)
            lyrics = null;

        return lyrics;
    }
}
