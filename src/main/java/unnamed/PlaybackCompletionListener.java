/*
 * Handles the end of the current track: resets the player to idle (state 0), moves the position
 * with advance(true) under the repeat and shuffle rules, and clears the saved position. It then
 * either starts the next track or, if suppressAdvance is set, hides the notification and reports
 * end state 0 to the listeners.
 */
package unnamed;

import android.media.MediaPlayer;

import com.callevex.ptm.audio.PrefsUtils;

/**
 * Watchdog for the playback service to recieve notification on event.
 * 
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioController controller;

	PlaybackCompletionListener(AudioController audioController) {
		this.controller = audioController;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {

		// Callbacks from any player other than the controller's current mediaPlayer are ignored.
		if (mp == null || (mp != null && !mp.equals(controller.mediaPlayer))) {
			AppLog.debug("@ AudioController", "onCompletion exiting, because mPlayer == " + (controller.mediaPlayer != null ? controller.mediaPlayer.toString() : "null") + " and mp == "
					+ (mp != null ? mp.toString() : "null"));
			return;
		}

		AppLog.debug("@ AudioController", "Current track (" + controller.playlistIndex + ") completed. Getting next one in queue.");

		// notify progress updater about the end
		synchronized (controller.ticker) {
			// Wakes a thread waiting on the ticker's monitor. notify needs that monitor to be
			// held, which is why the synchronized block is there.
			controller.ticker.notify();
		}

		synchronized (controller.lock) {
			// The reset must come first: startPlayback only prepares a new source in state 0 and
			// ignores calls in state 5 or 1.
			controller.resetPlayer();
			controller.state = 0;
		}

		// update advancer
		controller.advance(true);

		PrefsUtils.clearLastPosition(controller.service);

		// attachService and suppressCompletion set this flag, and startTrack clears it.
		if (!controller.suppressAdvance) {
			controller.startPlayback();
		} else {

			// tell notification to hide
			PlayerNotification.getInstance(controller.service).hideNotification();

			// throw notification.
			for (PlaybackListener l : controller.listeners) {
				l.onPlaybackEnded(0);
			}
		}
	}
}
