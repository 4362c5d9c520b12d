/*
 * Rebuilds the preset reverb whenever it loses control of the audio engine. Gaining control does
 * nothing, and the preset and enabled state are not restored here.
 */
package unnamed;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.AudioEffect.OnControlStatusChangeListener;
import android.media.audiofx.PresetReverb;

final class ReverbListener implements OnControlStatusChangeListener
{		
	final EffectsController owner;
	
	ReverbListener(EffectsController owner)
	{
		this.owner = owner;
	}
		
	@Override
	public final void onControlStatusChange(AudioEffect effect, boolean controlGranted) 
	{
		if (!controlGranted)
		{	
			Logger.debug("EQ", "onControlStatusChange, onControlStatusChange " + controlGranted);
			
			try
			{			 
		    	if (owner.reverb != null)		
		    		owner.reverb.release();
		    	
			   	if (owner.reverbSupported)
			   	{
					// Session 0 and PRESET_NONE match attachEffects, so the rebuilt reverb stays
					// on the output mix and stays silent until attachReverb sees a preset.
					owner.reverb = new PresetReverb(owner.priority, 0);
					owner.reverb.setPreset(PresetReverb.PRESET_NONE);
					owner.reverb.setControlStatusListener((OnControlStatusChangeListener) owner.reverbListener); 
				}
			} 	catch (Exception e) 
			{
				owner.reverbSupported = false;
			} 
		}
	}			
}
