/*
 * Opens ActivityPreferencesLockScreen when its preference is clicked; the intent is built from the
 * activity's base context but started through the activity itself, and true is returned so the
 * click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesLockScreen;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class LockScreenPrefClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesMain activity;

	public LockScreenPrefClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.getBaseContext(),ActivityPreferencesLockScreen.class);
		activity.startActivity(intent);
		return true;
	}
}
