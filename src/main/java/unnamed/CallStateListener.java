/*
 * Pauses the service's player when a call rings or is taken, and may resume it once the phone is
 * idle again. A shared preferences flag records that the pause came from a call, so playback the
 * user paused before the call is not restarted afterwards.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.callevex.ptm.audio.AudioService;

public final class CallStateListener extends PhoneStateListener {
    final AudioService service;

    public CallStateListener(AudioService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(service.getBaseContext());
        SharedPreferences.Editor spEditor = sp.edit();
        // Read on every state change; when the preference is absent, auto-resume counts as off.
        boolean autoResume = sp.getBoolean("prefAutoResumePlayback", false);
        Logger.info("@ AudioController", "AutoResume is : " + autoResume);
        // With no player yet, call states are ignored and the flag is left unchanged.
        if(AudioService.getPlayerOf(service) != null) {
            switch(state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if(AudioService.getPlayerOf(service).isPlaying()) {
                        Logger.info("@ AudioController", "Playback paused - incoming call detected.");
                        AudioService.getPlayerOf(service).pause();
                        spEditor.putBoolean("AUDIO_PAUSED_DUE_TO_CALL", true).commit();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if(autoResume && !AudioService.getPlayerOf(service).isPlaying() && sp.getBoolean("AUDIO_PAUSED_DUE_TO_CALL", false)) {
                        Logger.info("@ AudioController", "Playback resuming - after call, autoResume = true && pausedDueToCall = true.");
                        AudioService.getPlayerOf(service).startPlayback();
                    }
                    // Cleared on every idle state, whether or not playback resumed, so a later
                    // idle without a new call-driven pause does nothing.
                    spEditor.putBoolean("AUDIO_PAUSED_DUE_TO_CALL", false).commit();
                    break;
            }
        }
    }
}
