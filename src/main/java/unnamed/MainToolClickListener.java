/*
 * Calls CrashReporter.getInstance when its preference is clicked, ignoring the result, then the
 * static sendLogs with the settings activity, and returns true.
 */
package unnamed;

import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class MainToolClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesMain activity;

	public MainToolClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		CrashReporter.getInstance();
		CrashReporter.sendLogs(activity);
		return true;
	}
}
