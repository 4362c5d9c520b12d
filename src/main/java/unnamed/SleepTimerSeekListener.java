/*
 * Turns the sleep timer seek bar position into minutes, for user changes only, stores them in the
 * dialog and shows them as "N min".
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.prefs.SleepTimerDialog;

public final class SleepTimerSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SleepTimerDialog dialog;

	public SleepTimerSeekListener(SleepTimerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			progress++;
			int mult = 1;
			// first steps count single minutes, later ones five-minute steps
			if (progress >= 15) {
				// Position 13 gives 14 min, position 14 gives (15 - 12) * 5 = 15 min and position
				// 15 gives 20 min.
				progress = progress - 12;
				mult = 5;
			}
			SleepTimerDialog.setMinutes(dialog, progress * mult);
			SleepTimerDialog.getTimeText(dialog).setText(SleepTimerDialog.getMinutes(dialog)+" min");
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
