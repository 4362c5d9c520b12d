/*
 * Applies the bass boost slider's progress as the effect strength, re-enables the effect and saves
 * settings on every progress change, including changes not made by the user.
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class BassBoostStrengthListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityEQ activity;
    
    public BassBoostStrengthListener(ActivityEQ activity) {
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
        if (EffectsController.getInstance().hasBassBoostControl()) {
            
            // Nothing is written while the bass boost preference is off, so the slider position
            // takes no effect until the effect is enabled.
            if (EffectsController.getInstance().bassBoostEnabledPref) {
                
                // Progress is cast straight to short and used as the strength value unchanged.
                EffectsController.getInstance().bassBoost.setStrength((short) progress);
                Logger.debug("BB", "SET progress");
                EffectsController.getInstance().setBassBoostEnabled(true);
                EffectsController.getInstance().saveSettings(activity);
                
            }
        }
        
    }
}
