/*
 * Rebuilds the equalizer whenever it loses control of the audio engine, using the controller's
 * priority and the current player session. Gaining control does nothing. Stored settings and the
 * enabled state are not reapplied here.
 */
package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.OnControlStatusChangeListener;
import android.media.audiofx.Equalizer;

final class EqualizerListener implements OnControlStatusChangeListener
{
	final EffectsController owner;
	
	EqualizerListener(EffectsController owner)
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
				if (owner.equalizer != null)		
					owner.equalizer.release();
				
				int sessionID = owner.mediaPlayer.getAudioSessionId();
			 	if (owner.equalizerSupported) 
			 	{
					owner.equalizer = new Equalizer(owner.priority, sessionID);
					// The same listener object is registered on the new instance, so each later
					// loss of control repeats this rebuild.
					owner.equalizer.setControlStatusListener((OnControlStatusChangeListener) owner.equalizerListener);					
				}
			} 	catch (Exception e) 
			{
				// A failure marks the type unsupported, which turns hasEqualizer and
				// setEqualizerEnabled into no-ops from then on.
				owner.equalizerSupported = false;
			}
		}
	}			
}
