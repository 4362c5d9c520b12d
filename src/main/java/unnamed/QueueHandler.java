/*
 * Runs controller requests delivered as messages. Message 1 sends the current queue and index to
 * every listener. Message 2 starts playback with restorePosition set, so the prepared listener
 * seeks to the saved position instead of playing. The controller is held weakly, and messages are
 * dropped once it is gone or startup was aborted.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.callevex.ptm.glscreen.Main;

import java.lang.ref.WeakReference;

final class QueueHandler extends Handler {

	private final WeakReference	controllerRef;

	public QueueHandler(AudioController controller) {
		controllerRef = new WeakReference(controller);
	}

	@Override
	public final void handleMessage(Message msg) {
		final AudioController controller = (AudioController) controllerRef.get();
		if (controller == null || Main.isStartupAborted()) {
			return;
		}

		if (msg.what == 1) {
			if (controller.playlist != null) {
				// Listeners are notified only when the index points inside the list.
				if (controller.playlistIndex < controller.playlist.size()) {
					// Throw notification.
					for (PlaybackListener l : controller.listeners) {
						l.onQueueChanged(controller.playlist, controller.playlistIndex);
					}
				}
			}
		} else if (msg.what == 2) {
			controller.restorePosition = true;
			controller.startPlayback();
		}
	}
}
