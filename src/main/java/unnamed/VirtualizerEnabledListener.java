/*
 * Mirrors the virtualizer switch into the effects controller and enables or disables the
 * virtualizer strength slider to match, doing nothing unless the controller reports virtualizer
 * control.
 */
package unnamed;

import android.widget.CompoundButton;

import com.callevex.ptm.glscreen.ActivityEQ;

public final class VirtualizerEnabledListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityEQ activity;
    
    public VirtualizerEnabledListener(ActivityEQ activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (EffectsController.getInstance().hasVirtualizerControl()) {
            // The slider's state follows the switch, so strength can only be dragged while the
            // effect is on.
            if (isChecked) {
                EffectsController.getInstance().setVirtualizerEnabled(true);
                ActivityEQ.getVirtualizerSeekBar(activity).setEnabled(true);
            }
            else {
                EffectsController.getInstance().setVirtualizerEnabled(false);
                ActivityEQ.getVirtualizerSeekBar(activity).setEnabled(false);
            }
        }
        
    }
}
