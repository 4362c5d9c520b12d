/*
 * Rebuilds the bass boost effect whenever it loses control of the audio engine, so the controller
 * again holds a working instance. EffectsController.attachEffects registers this listener, and the
 * rebuild reuses the controller's priority, player session and listener object.
 */
package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.OnControlStatusChangeListener;
import android.media.audiofx.BassBoost;

final class BassBoostListener implements OnControlStatusChangeListener
{	
	final EffectsController owner;
	
	BassBoostListener(EffectsController owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onControlStatusChange(AudioEffect effect, boolean controlGranted) 
	{
		if (!controlGranted)
		{
			Logger.debug("EQ", "onControlStatusChange, onControlStatusChange " + controlGranted);
			
			try {
				if (owner.bassBoost != null)		
					owner.bassBoost.release();
				
				// attachEffects sets mediaPlayer before this listener is ever registered, so it is
				// present here.
				final int sessionID = owner.mediaPlayer.getAudioSessionId();
				if (owner.bassBoostSupported)
		    	{
			    	owner.bassBoost = new BassBoost(owner.priority, sessionID);
			    	
			    	owner.bassBoost.setControlStatusListener((OnControlStatusChangeListener) owner.bassBoostListener); 		    	
		    	}
			} 	catch (Exception e) 
			{
				// A failure leaves the type unsupported for good, because detectEffects is the
				// only place that sets the flag true.
				owner.bassBoostSupported = false;
			}
		}
	}			
}
