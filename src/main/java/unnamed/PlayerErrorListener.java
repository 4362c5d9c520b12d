package unnamed;

import android.media.MediaPlayer;

/**
 * Watchdog for the service to get notifications on error events.
 */
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final AudioController controller;

    PlayerErrorListener(AudioController audioController) {
        this.controller = audioController;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors from an earlier player instance are ignored.
        if (mp == null || (mp != null && !mp.equals(controller.mediaPlayer))) {
            AppLog.debug("@ AudioController", "onError exiting, because mPlayer == " + (controller.mediaPlayer != null ? controller.mediaPlayer.toString() : "null") + " and mp == "
                    + (mp != null ? mp.toString() : "null"));
            return false;
        }

        AppLog.warn("@ AudioController", "Player error occured! What = " + what + ", extra = " + extra);
        // recreate the player; show an error unless restoring a saved position
        controller.recoverPlayer(!controller.restorePosition);

        // tell notification to hide
        PlayerNotification.getInstance(controller.service).hideNotification();

        return false;
    }
}
