/*
 * Runs when asynchronous preparation finishes and sets the controller to prepared (state 6). When
 * a restore was requested, it seeks to the stored "lastPosition" without starting playback.
 * Otherwise it starts pendingTrackId through startTrack. restorePosition is cleared afterwards on
 * both paths, so it lasts for one preparation only.
 */
package unnamed;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.callevex.ptm.audio.AudioService;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final AudioController controller;

	PlayerPreparedListener(AudioController audioController) {
		this.controller = audioController;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {

		if (mp == null || (mp != null && !mp.equals(controller.mediaPlayer))) {
			AppLog.debug("@ AudioController", "onPrepared exiting, because mPlayer == " + (controller.mediaPlayer != null ? controller.mediaPlayer.toString() : "null") + " and mp == "
					+ (mp != null ? mp.toString() : "null"));
			return;
		}

		AppLog.debug("@ AudioController", "Prepared.");
		synchronized (controller.lock) {
			controller.state = 6;
		}

		// On the restore path the player stays prepared but silent. seekTo accepts state 6.
		if (controller.restorePosition) {
			final AudioService service = controller.service;
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(service);
			int pos = pref.getInt("lastPosition", -1);

			// -1 is the default returned when no position was stored.
			if (pos != -1) {
				try {
					controller.seekTo(pos);
				} catch (IllegalStateException ex) {
					// Player might be in invalid state; prevent player from crashing
					AppLog.warn("ErrorState", "loadPlaybackPosition() called in invalid MediaPlayer state! Ignoring.");
				}
			}
		} else {
			controller.startTrack(controller.pendingTrackId);
		}

		controller.restorePosition = false;
	}
}
