/*
 * Reads the sleep timer dialog's play-last checkbox on a click and stores its state under
 * "SleepTimer_lastTillEnd" in the default shared preferences; commit writes the change
 * synchronously.
 */
package unnamed;

import android.preference.PreferenceManager;
import android.view.View;

import com.callevex.ptm.glscreen.prefs.SleepTimerDialog;

public final class SleepTimerSaveClickListener implements View.OnClickListener {
	
	final SleepTimerDialog dialog;

	public SleepTimerSaveClickListener(SleepTimerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("TAG", "onClick");
		boolean newValue = SleepTimerDialog.getPlayLastCheckBox(dialog).isChecked();
		PreferenceManager.getDefaultSharedPreferences(
				dialog.getContext()).edit()
				.putBoolean("SleepTimer_lastTillEnd", newValue)
				.commit();
	}
}
