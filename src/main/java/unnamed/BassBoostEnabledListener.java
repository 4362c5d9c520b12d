/*
 * Mirrors the bass boost switch into the effects controller and enables or disables the strength
 * slider to match, doing nothing unless the controller reports bass boost control.
 */
package unnamed;

import android.widget.CompoundButton;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class BassBoostEnabledListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityEQ activity;
    
    public BassBoostEnabledListener(ActivityEQ activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (EffectsController.getInstance().hasBassBoostControl()) {
            // The slider's enabled state follows the switch, so strength can only be dragged while
            // the effect is on.
            if (isChecked) {
                EffectsController.getInstance().setBassBoostEnabled(true);
                ActivityEQ.getBassBoostSeekBar(activity).setEnabled(true);
            }
            else {
                EffectsController.getInstance().setBassBoostEnabled(false);
                ActivityEQ.getBassBoostSeekBar(activity).setEnabled(false);
            }
        }
        
    }
}
