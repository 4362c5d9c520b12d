/*
 * Passes the scrobbler settings activity to MarketLauncher.openLastFm when its preference is
 * clicked, and returns true so the click counts as handled.
 */
package unnamed;

import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesScrobbler;

public final class ScrobblerLoginClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesScrobbler scrobbler;

	public ScrobblerLoginClickListener(ActivityPreferencesScrobbler scrobbler) {
		this.scrobbler = scrobbler;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		MarketLauncher.openLastFm(scrobbler);
		return true;
	}
}
