/*
 * Reacts to changes of the scrobbler settings preference, whose new value must be a Boolean: when
 * it turns false, it calls LastFmNotifier's static notifyPlaybackPaused with the activity. Returns
 * true on both paths, so the change is kept.
 */
package unnamed;

import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesScrobbler;

public final class ScrobblerChangeListener implements Preference.OnPreferenceChangeListener {
	
	final ActivityPreferencesScrobbler scrobbler;

	public ScrobblerChangeListener(ActivityPreferencesScrobbler scrobbler) {
		this.scrobbler = scrobbler;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		boolean newValueb = (Boolean) newValue;
		if (!newValueb) {
			LastFmNotifier.getInstance();
			LastFmNotifier.notifyPlaybackPaused(scrobbler);
		}
		return true;
	}
}
