/*
 * Applies the equalizer preset spinner. Position 0 disables the equalizer, positions 1 to N select
 * built-in presets 0 to N-1, and any later position (the custom entry) is left alone. A chosen
 * preset enables the equalizer, copies its properties into the controller's stored settings,
 * clears the custom flag and asks the activity to redraw the band sliders.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class EqPresetSelectedListener implements AdapterView.OnItemSelectedListener {
    final ActivityEQ activity;
    
    public EqPresetSelectedListener(ActivityEQ activity) {
        this.activity = activity;
    }
    
    @Override
    public synchronized void onItemSelected(final AdapterView parent, View view, int position, long id) {
        
        if (EffectsController.getInstance().hasEqualizerControl()) {
            // Disabling also refreshes the band sliders so they show the levels now in effect.
            if (position <= 0) { // disabled
                EffectsController.getInstance().setEqualizerEnabled(false);
                activity.updateBandsLevels();
                Logger.debug("EQ SET", "Preset: disabled");
            }
            else if (position >= ActivityEQ.getNumberOfPresets2(activity) + 1) {
                // do nothing
            }
            else {
                // preset is normal - set it
                short preset = (short) (position - 1);
                short NumberOfPresets = ActivityEQ.getNumberOfPresets2(activity);
                // Guards the short cast and a preset count that no longer matches the spinner's
                // entries.
                if (preset >= 0 && preset < NumberOfPresets) {
                    EffectsController.getInstance().equalizer.usePreset(preset);
                    if (!EffectsController.getInstance().equalizer.getEnabled()) {
                        EffectsController.getInstance().setEqualizerEnabled(true);
                    }
                    Logger.debug(
                            "EQ GET",
                            "Preset: "
                                    + (EffectsController.getInstance().equalizer.getCurrentPreset())
                                    + " "
                                    + (EffectsController.getInstance().equalizer
                                            .getPresetName(EffectsController.getInstance().equalizer
                                                    .getCurrentPreset())));
                    Logger.debug("EQ GET", "Preset enabled: " + EffectsController.getInstance().equalizer.getEnabled());
                    // Properties are read after usePreset, so the stored settings hold the
                    // preset's band levels.
                    EffectsController.getInstance().equalizerSettings = EffectsController.getInstance().equalizer
                            .getProperties();
                    // Clearing the flag undoes the mark BandLevelListener sets on a manual band
                    // change.
                    EffectsController.getInstance().customPreset = false;
                    
                    activity.updateBandsLevels();
                }
                else {
                    Logger.warn("@ ActivityEQ", "Invalid EQ selected preset!");
                }
            }
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView parent) {
        Logger.debug("EQ", "Disabled");
    }
}
