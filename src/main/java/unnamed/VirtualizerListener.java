/*
 * Rebuilds the virtualizer whenever it loses control of the audio engine, using the controller's
 * priority and the current player session. Gaining control does nothing.
 */
package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.OnControlStatusChangeListener;
import android.media.audiofx.Virtualizer;

final class VirtualizerListener implements OnControlStatusChangeListener
{	
	final EffectsController owner;
	
	VirtualizerListener(EffectsController owner)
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
				if (owner.virtualizer != null)		
					owner.virtualizer.release();
				
				// attachEffects sets mediaPlayer before registering this listener, so the session
				// read here belongs to the attached player.
				final int sessionID = owner.mediaPlayer.getAudioSessionId();
			 	if (owner.virtualizerSupported) 
			 	{
			 		owner.virtualizer = new Virtualizer(owner.priority, sessionID);
			 		owner.virtualizer.setControlStatusListener((OnControlStatusChangeListener) owner.virtualizerListener);
				}
			} 	catch (Exception e) 
			{
				// A failure marks the virtualizer unsupported, which disables its setter and
				// hasVirtualizer for the rest of the run.
				owner.virtualizerSupported = false;
			}
			
		}
	}			
}
