/*
 * Pushes one equalizer band slider's position into the shared effects controller.
 * onProgressChanged ignores moves made while the activity is updating levels. Otherwise it
 * converts progress to a level and checks the band index and level range. It then applies the
 * level, updates the band label, marks the preset custom, moves the preset spinner to the entry
 * after all presets and saves settings.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class BandLevelListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityEQ activity;
    private final TextView label;
    /**
     * Equalizer band index this slider controls, checked against the activity's band count before
     * use.
     */
    private final short band;
    
    public BandLevelListener(ActivityEQ activity, short band, TextView label) {
        this.activity = activity;
        this.band = band;
        this.label = label;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (EffectsController.getInstance().hasEqualizerControl()) {
            
            // While the activity reports it is updating levels, the move is only logged, so
            // sliders repositioned by code write nothing to the equalizer.
            if (ActivityEQ.getUpdatingLevels(activity)) {
                Logger.debug("seekbar", "onProgressChanged - from preset change");
            }
            else {
                Logger.debug("seekbar", "onProgressChanged - from user");
                
                short band = this.band;
                // Progress is offset by the upper range bound, so progress 0 maps to minus that
                // bound; with range [-1500, 1500], progress 1800 gives level 300.
                short level = (short) (progress - ActivityEQ.getBandLevelRange2(activity)[1]);
                
                if (band >= 0 && band < ActivityEQ.getNumberOfBands2(activity)) {
                    if (level < ActivityEQ.getBandLevelRange2(activity)[0]
                            || level > ActivityEQ.getBandLevelRange2(activity)[1]) {
                        Logger.warn("@ ActivityEQ", "EQ out of range! Ingoring.");
                    }
                    else {
                        // band setting is good
                        EffectsController.getInstance().equalizer.setBandLevel(band, level);
                        // The label shows the band level divided by 100 with "db" appended.
                        label.setText(ActivityEQ.getBandLevel(this.band) / 100 + "db");
                        
                        EffectsController.getInstance().customPreset = true;
                        // Position numberOfPresets + 1 is the one EqPresetSelectedListener leaves
                        // alone, so this selection does not overwrite the manual levels with a
                        // preset.
                        ActivityEQ.getPresetSpinner(activity).setSelection(ActivityEQ.getNumberOfPresets2(activity) + 1);
                        
                        // Moving a band turns the equalizer on if it was off.
                        if (!EffectsController.getInstance().equalizer.getEnabled()) {
                            EffectsController.getInstance().setEqualizerEnabled(true);
                        }
                        
                        EffectsController.getInstance().saveSettings(activity);
                    }
                }
                else {
                    Logger.warn("@ ActivityEQ", "Invalid EQ band number! Ignoring.");
                }
                
            }
        }
        
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
