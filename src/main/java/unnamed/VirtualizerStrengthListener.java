/*
 * Applies the virtualizer slider's progress as the effect strength, re-enables the effect and
 * saves settings on every progress change, whether or not the user made it.
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class VirtualizerStrengthListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityEQ activity;
    
    public VirtualizerStrengthListener(ActivityEQ activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (EffectsController.getInstance().hasVirtualizerControl()) {
            
            // Changes are dropped while the virtualizer preference is off, so the slider position
            // takes no effect until the effect is enabled.
            if (EffectsController.getInstance().virtualizerEnabledPref) {
                
                // Progress is cast to short and used as the strength value unchanged.
                EffectsController.getInstance().virtualizer.setStrength((short) progress);
                Logger.debug("VR", "SET progress");
                EffectsController.getInstance().setVirtualizerEnabled(true);
                EffectsController.getInstance().saveSettings(activity);
            }
        }
        
    }
}
