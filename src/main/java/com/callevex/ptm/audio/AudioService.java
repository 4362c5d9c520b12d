/*
 * Background playback service that owns an AudioController, returns it as its binder, and turns
 * key events and noisy-audio notices arriving as start intents into player calls. onCreate
 * attaches the player and registers a call-state listener and a screen-on receiver; onDestroy
 * releases all three. Headset-hook presses are timed with a Handler that posts a
 * ButtonClickRunnable, and code outside the class reaches the press state through the static
 * accessors.
 */
package com.callevex.ptm.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.callevex.ptm.glscreen.LockScreenReciever;

import unnamed.AudioController;
import unnamed.ButtonClickRunnable;
import unnamed.CallStateListener;
import unnamed.Logger;

public class AudioService extends Service {

	public static final byte[] key = new byte[] { 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00 };

	private AudioController player = new AudioController();
	private BroadcastReceiver lockScreenReceiver;
	private PhoneStateListener callStateListener;

	/**
	 * Releases counted while redefined headset controls are on; cleared only through
	 * resetClickCount.
	 */
	private int clickCount;
	private final int initialClickCount = 1;
	private Handler handler = new Handler();
	/**
	 * System time of the first ACTION_DOWN of a press, or -1 when no press is in progress;
	 * repeated down events keep the first value.
	 */
	private long pressStartTime = -1;
	private boolean headsetPressed = false;
	/**
	 * Set through setLongPressFired during a held press; the next release then does nothing else.
	 */
	private boolean longPressFired = false;

	private Runnable clickRunnable = new ButtonClickRunnable(this);

	public static AudioController getPlayerOf(AudioService instance)
	{
		return instance.player;
	}
	
	public static int getClickCount(AudioService instance)
	{
		return instance.clickCount;
	}
	
	public static void resetClickCount(AudioService instance)
	{
		instance.clickCount = 0;
	}
	
	public static boolean isHeadsetPressed(AudioService instance)
	{
		return instance.headsetPressed;
	}
	
	public static void setLongPressFired(AudioService instance)
	{
		instance.longPressFired = true;
	}
	
	/** method for clients */
	public final AudioController getPlayer() {
		return player;
	}   

	@Override
	public void onCreate() {
		player.attachService(this);

		final TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telephony.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		lockScreenReceiver = new LockScreenReciever();
		registerReceiver(lockScreenReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {

		player.destroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				callStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(lockScreenReceiver);
		stopForeground(true);
		handler = null;

	}

	@Override
	public IBinder onBind(Intent intent) {
		player.onBind();
		return player;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		player.onUnbind();
		// Returning false means onRebind will not be called when new clients bind later.
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("@ AudioService", "Received start id " + startId + ": " + intent);

		if (intent != null) {
			KeyEvent event = (KeyEvent) intent
					.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event != null) {
				int keyCode = event.getKeyCode();
				int keyAction = event.getAction();
				Logger.debug("Player", "Code - " + keyCode);
				Logger.debug("Player", "Action - " + keyAction);
				// The next, previous, play/pause and stop keys act on any action other than
				// ACTION_DOWN, so a normal press triggers once, on its release.
				if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
						&& keyAction != KeyEvent.ACTION_DOWN) {					
					Logger.debug("Player", "Media - next: down");
					player.next();
				}
				if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
						&& keyAction != KeyEvent.ACTION_DOWN) {
					Logger.debug("Player", "Media - prev: down");
					player.previous();
				}
				if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
						&& keyAction != KeyEvent.ACTION_DOWN) {
					Logger.debug("Player", "Media - play/pause: down");
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.startPlayback();
					}
				}
				if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
						&& keyAction != KeyEvent.ACTION_DOWN) {
					Logger.debug("Player", "Media - stop: down");
					player.stop();
				}
				if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
					if (keyAction == KeyEvent.ACTION_DOWN) {
						Logger.debug("MEDIA", "Press - down");

						if (pressStartTime == -1) {
							pressStartTime = System.currentTimeMillis();
							Logger.debug("MEDIA", "Time count start");
						}

						if (!headsetPressed) { // prevent repeat preses from
												// resseting the click count.
							headsetPressed = true;
							longPressFired = false;
							// The first down of a press schedules the runnable after 500 ms; key
							// repeats while held skip this because headsetPressed is already true.
							handler.postDelayed(clickRunnable, 500);
						}

					} else {

						pressStartTime = -1;

						// A release that follows a long press clears the flags and returns before
						// counting a click.
						if (headsetPressed) {
							headsetPressed = false;
							if (longPressFired) {
								longPressFired = false;
								// If the long press was fired, then return
								// without executing any code.
								return START_STICKY;
							}
						}

						// Preference off by default. When on, each release adds a click and
						// restarts the 500 ms wait, so releases 300 ms apart leave one pending run
						// with clickCount 2; when off, each release toggles play and pause.
						if (PreferenceManager.getDefaultSharedPreferences(this)
								.getBoolean("pref_headset_redefine_controls",
										false)) {
							clickCount++;
							handler.removeCallbacks(clickRunnable);
							handler.postDelayed(clickRunnable, 500);
							Logger.debug("Player", "Media - HEADSETHOOK, click no: "
									+ clickCount);
						} else {
							if (player.isPlaying()) {
								player.pause();
							} else {
								player.startPlayback();
							}
							Logger.debug("Player", "Media - HEADSETHOOK, no custom.");
						}

					}
				}

			}
			// Set by MediaButtonsReceiver when output becomes noisy; checked even when the intent
			// has no key event.
			if (intent.getBooleanExtra("AudioNoisy", false)) {
				Logger.debug("Player", "Received audio noisy!");
				player.pause();
			}
		}
		// START_STICKY asks the system to restart the service after it is killed, which can
		// deliver a null intent, hence the null check above.
		return START_STICKY;
	}
}
