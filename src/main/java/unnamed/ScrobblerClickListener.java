/*
 * Opens ActivityPreferencesScrobbler when its preference is clicked; the intent is built from the
 * activity's base context but started through the activity itself, and true is returned so the
 * click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesScrobbler;

public final class ScrobblerClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesMain activity;

	public ScrobblerClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.getBaseContext(),ActivityPreferencesScrobbler.class);
		activity.startActivity(intent);
		return true;
	}
}
