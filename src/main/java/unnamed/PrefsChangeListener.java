/*
 * Follows the stream-server preference. Turning it on starts a new stream proxy. Turning it off
 * stops playback first, and then stops the running proxy. Changes to any other key are ignored.
 */
package unnamed;

import android.content.SharedPreferences;

import com.callevex.ptm.R;

final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final AudioController controller;

	PrefsChangeListener(AudioController audioController) {
		this.controller = audioController;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (key.equals(controller.service.getString(R.string.pref_filter_audiostreamserver_key))) {

			controller.streamingEnabled = sharedPreferences.getBoolean(key, false);

			if (controller.streamingEnabled) {
				controller.streamProxy = new StreamProxyServer();
				controller.streamProxy.start();
			} else if (controller.streamProxy != null && StreamProxyServer.isRunning()) {
				// While streaming is on, prepareSource points the player at the local proxy
				// address, so playback is stopped before that proxy goes away.
				controller.stop();
				controller.streamProxy.stop();
			}

		}

	}

}
