/*
 * Applies the reverb spinner selection, using the item position directly as the reverb preset. The
 * preset is set, reverb is enabled and settings are saved. The equalizer's enabled state is then
 * restored from the activity's equalizer helper.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class ReverbPresetListener implements AdapterView.OnItemSelectedListener {
    final ActivityEQ activity;
    
    public ReverbPresetListener(ActivityEQ activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        if (EffectsController.getInstance().hasReverbControl()) {
            Logger.debug("PR", "SET reverb : " + pos);
            short preset = (short) pos;
            try {
                // Only positions 0 to 6 reach the effect; any other position is logged and
                // ignored.
                if (preset >= 0 && preset <= 6) {
                    EffectsController.getInstance().reverb.setPreset(preset);
                    EffectsController.getInstance().enableReverb();
                    EffectsController.getInstance().saveSettings(activity);
                    // Re-asserts the equalizer state from the helper's settings after reverb is
                    // enabled, and only when both the helper and its settings exist.
                    if (ActivityEQ.getEqualizerHelper(activity) != null
                            && ActivityEQ.getEqualizerHelper(activity).settings != null) {
                        EffectsController.getInstance().setEqualizerEnabled(
                                ActivityEQ.getEqualizerHelper(activity).settings.isEnabled());
                    }
                }
                else {
                    Logger.warn("EQ", "PresetReverb preset out of bounds! Ignoring.");
                }
            }
            catch (Exception e) {
                Logger.warn("EQ", "PresetReverb: SetPreset() has failed! Ignoring.");
            }
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
