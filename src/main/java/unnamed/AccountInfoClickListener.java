/*
 * Opens the account information screen when its preference is clicked, starting
 * AccountInfoActivity from the held settings activity with an explicit intent, and returns true so
 * the click counts as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;

public final class AccountInfoClickListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreferencesMain activity;

	public AccountInfoClickListener(ActivityPreferencesMain activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, AccountInfoActivity.class);
		activity.startActivity(intent);
		return true;
	}
}
