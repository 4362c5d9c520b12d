/*
 * Unticks the preference returned by ActivityPreferencesMain.getAudioStreamServerPref for the held
 * activity when the dialog it is attached to is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final ActivityPreferencesMain activity;

	public DialogCancelListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		ActivityPreferencesMain.getAudioStreamServerPref(activity).setChecked(false);
	}
}
