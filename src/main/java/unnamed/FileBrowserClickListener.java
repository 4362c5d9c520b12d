/*
 * Opens ActivityPreferencesFileBrowser when its preference is clicked; the intent is built from
 * the activity's base context but started through the activity itself, and true is returned so the
 * click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesFileBrowser;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class FileBrowserClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesMain activity;

	public FileBrowserClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.getBaseContext(),ActivityPreferencesFileBrowser.class);
		activity.startActivity(intent);
		return true;
	}
}
