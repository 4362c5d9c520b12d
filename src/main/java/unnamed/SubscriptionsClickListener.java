/*
 * Opens SubscriptionsActivity when its preference is clicked, starting it from the held settings
 * activity with an explicit intent, and returns true so the click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

public final class SubscriptionsClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesMain activity;

	public SubscriptionsClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, SubscriptionsActivity.class);
		activity.startActivity(intent);
		return true;
	}
}
