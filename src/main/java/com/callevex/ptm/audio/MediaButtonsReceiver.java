/*
 * Broadcast receiver that forwards audio events to AudioService as start intents: a becoming-noisy
 * broadcast becomes an AudioNoisy extra, and media-button key events are passed on only when
 * headset controls are enabled and no call is ringing or active.
 */
package com.callevex.ptm.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import unnamed.Logger;

public class MediaButtonsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("Player", "Inteent receiver action = " + intent.getAction());

		// The noisy check comes first, so it is forwarded even when headset controls are turned
		// off.
		if (intent.getAction().equals(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			Logger.debug("Player", "Audio became noisy, pausing");

			Intent i = new Intent(context, AudioService.class);
			i.putExtra("AudioNoisy", true);
			context.startService(i);
		} else if(PrefsUtils.isHeadsetControlsEnabled(context)) {
			// key press is a message delivered to the player
			if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				if(telephony.getCallState() != TelephonyManager.CALL_STATE_RINGING && telephony.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
					KeyEvent keyEvent = (KeyEvent) intent
							.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (keyEvent != null) {
						Intent i = new Intent(context, AudioService.class
								);
						i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
						context.startService(i);

						// Only ordered broadcasts can be aborted, so the call is guarded.
						if (isOrderedBroadcast()) {
							abortBroadcast(); // keep the event from other apps
						}
					}
				} else {
					Logger.debug("MEDIA_BUTTON", "passing media buttons info to phone!");
				}

			}
		}
	}

}
