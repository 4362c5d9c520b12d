/*
 * Reacts to audio focus changes by ducking the music stream, pausing, or restoring the volume on
 * regain. Each loss sets exactly one of the controller's three focus flags, and a later gain reads
 * them: only a duck leads to any action (restoring the saved volume), while a pause or loss is
 * just logged, so playback is never restarted here. Pauses go through pauseInternal(false), so
 * focus is not abandoned the way it is on a user pause.
 */
package unnamed;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final AudioController controller;

	AudioFocusListener(AudioController audioController) {
		this.controller = audioController;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		// audioManager is only assigned in attachService, so focus events that arrive before that
		// are dropped.
		if (controller.audioManager == null) {
			AppLog.warn("@ AudioController", "No AudioManager ref inside onAudioFocusChange event? Ingoring.");
			return;
		}

		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			AppLog.debug("@ AudioController", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

			// Lower the volume while ducking.
			controller.ducked = true;
			controller.pausedTransient = false;
			controller.focusLost = false;

			// save actual value for storing
			controller.volumeBeforeDuck = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// change the volume to a low state for ducking state
			float fMax = controller.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Example: a maximum of 15 gives 15 * 0.2 = 3.0, so the stream drops to 3. Flag 0 asks
			// for no volume UI or sound. The previous level was saved just above, so the gain
			// branch can put it back.
			controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (fMax * 0.2f), 0);

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			AppLog.debug("@ AudioController", "AUDIOFOCUS_LOSS_TRANSIENT");

			// Pause playback.
			controller.ducked = false;
			controller.pausedTransient = true;
			controller.focusLost = false;

			// pause the player from it's internal state
			controller.pauseInternal(false);
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			AppLog.debug("@ AudioController", "AUDIOFOCUS_LOSS");

			controller.ducked = false;
			controller.pausedTransient = false;
			controller.focusLost = true;

			// pause the player from it's internal state
			controller.pauseInternal(false);
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			AppLog.debug("@ AudioController", "AUDIOFOCUS_GAIN");

			// Restore only after a duck, since otherwise volumeBeforeDuck may still be the -1 set
			// by resetPlayer.
			if (controller.ducked) {
				// set old value if effect was ducking before
				controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, controller.volumeBeforeDuck, 0);
			}
			if (controller.pausedTransient) {
				AppLog.debug("@ AudioController", "Would have started playback due to inPauseTransient, but is disabled now");
			}
			if (controller.focusLost) {
				AppLog.debug("@ AudioController", "Would have started playback due to inStopLoss, but is disabled now");
			}

			// All flags are cleared so that a repeated gain with no loss in between changes
			// nothing.
			controller.ducked = false;
			controller.pausedTransient = false;
			controller.focusLost = false;
		}
	}
}
