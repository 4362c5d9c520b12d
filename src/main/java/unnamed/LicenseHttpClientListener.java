/*
 * Handles a click on the httpclient license preference. It reads the license text from a raw
 * resource and opens ActivityLicense, passing the text in the "text" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.R;
import com.callevex.ptm.license.ActivityLicense;
import com.callevex.ptm.license.ActivityOpenSources;

public final class LicenseHttpClientListener implements Preference.OnPreferenceClickListener {

		final ActivityOpenSources activity;
		private final Context context;

		public LicenseHttpClientListener (final ActivityOpenSources activity, final Context context) {
			this.activity = activity;
			this.context = context;
		}

		@Override
		public final boolean onPreferenceClick (final Preference preference) {
			// The full license text is read on each click, before the activity starts.
			final String text = ActivityLicense.readRawResource (this.context, R.raw.license_httpclient);
			final Intent intent = new Intent (this.context, ActivityLicense.class);
			intent.putExtra ("text", text);
			this.context.startActivity (intent);
			// Returning true marks the click as handled, so the preference takes no default
			// action.
			return true;
		}

	}
