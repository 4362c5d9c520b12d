/*
 * For each broadcast it receives, decides whether to put ActivityLockScreen in front. It does
 * nothing when the lockscreen preference is off, and opens the screen at once when the
 * always-visible preference is on. Otherwise it starts and binds AudioService so
 * onServiceConnected can read the play state, unbind, and open the screen only for state 1,
 * playing. A single KeyguardLock is kept in a static field across receiver instances and released
 * by reenableKeyguard.
 */
package com.callevex.ptm.glscreen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;

import unnamed.AudioCommunicator;
import unnamed.Logger;
import unnamed.PlaybackCallback;

public class LockScreenReciever extends BroadcastReceiver implements PlaybackCallback {
	/**
	 * Shared by every receiver instance; created on the first broadcast and reset to null by
	 * reenableKeyguard so a later broadcast creates a new one.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock = null;
	private AudioCommunicator serviceBinding = null;
	private int playState = 0;
	/**
	 * The application context, kept because a receiver's own context may not bind services and the
	 * service callback arrives after onReceive returns.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
        Logger.debug("LockScreenReciever", "onRecieve");
        
        this.context = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        
        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardLock == null) {
			// A failure is logged and leaves the field null, so the next broadcast tries again.
			try{
				keyguardLock = keyguardManager.newKeyguardLock("N7Player");
			}catch(Exception e){
				Logger.error("LockScreenReciever","Exection by it's ok: ",e);
			}
			Logger.debug("LockScreenReciever", "DefaultLockScreen: " + keyguardLock);
		}
		
		Logger.debug("LockScreenReciever", "inKeyguardRestrictedInputMode = " + keyguardManager.inKeyguardRestrictedInputMode());

        // getOut if user disabled lockscreen
        if (!prefs.getBoolean(this.context.getString(R.string.pref_lockscreen_enable), true)) {
            Logger.debug("LockScreenReciever", "Lockscreen disabled. Nothin to do...");
            return;
        }else{
        TelephonyManager telephony = (TelephonyManager)  this.context.getSystemService(Context.TELEPHONY_SERVICE);
        Logger.debug("LockScreenReciever","Phone state: "+telephony.getCallState());
        
        // show lockscreen if user always want to see lockscreen on every screen off
        if (prefs.getBoolean(this.context.getString(R.string.pref_lockscreen_always_visible), false)) {
            Logger.debug("LockScreenReciever",
                    "Always visible option enabled. Starting ActivityLockScreen");
            startLockScreenActivity();
            return;
        }
        

    	// A new communicator per broadcast; its connection reports back through
    	// onServiceConnected.
    	serviceBinding = new AudioCommunicator();
	    serviceBinding.callback = this;
    	
        Intent service = new Intent(this.context,AudioService.class);
    
        // Started before binding so the service keeps running once onServiceConnected unbinds.
        this.context.startService(service);

    	this.context.bindService(service, serviceBinding.connection, Context.BIND_AUTO_CREATE);
        
    }	
	}
	
	// service connected
	@Override
	public final void onServiceConnected() {
		Logger.debug("LockScreenReciever", "onServiceConnected()");
		// Returns without acting if the binding or binder is missing.
		if (serviceBinding == null || serviceBinding.binder == null) {
			return;
		}

		playState = serviceBinding.binder.getState();

		if (serviceBinding != null) {
			// The state is only needed once, so the binding is released right away.
			context.unbindService(serviceBinding.connection);
		}

		if (playState == 1) {
			Logger.debug("LockScreenReciever", "Song is playing. Starting ActivityLockScreen");
			startLockScreenActivity();
		} else {
			Logger.debug("LockScreenReciever", "Song is not playing.");
		}
	}
	@Override
	public final void onServiceDisconnected() {}
	
	
	
	
	private void startLockScreenActivity() {
		Intent intent = new Intent(context, ActivityLockScreen.class);
	    // NEW_TASK is required to start an activity from a non-activity context; NO_ANIMATION
	    // makes it appear without a transition.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_NEW_TASK);
		
	    context.startActivity(intent);
	    
		Logger.debug("LockScreenReciever", "Started ActivityLockScreen");
	}
	
	/**
	 * Re-enables the system keyguard through the shared lock, then clears the field; does nothing
	 * when no lock was created.
	 */
	public static void reenableKeyguard() {
		if (keyguardLock != null) {
			Logger.debug("LockScreenReciever", "Reenabling Default LockScreen");
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
	}
}
