/*
 * Handles a click on a preference in the about screen by opening ActivityOpenSources from the
 * owning activity, and reports the click as consumed.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesAbout;
import com.callevex.ptm.license.ActivityOpenSources;

public final class AboutOpenSourcesListener implements Preference.OnPreferenceClickListener {
  final ActivityPreferencesAbout owner;

  public AboutOpenSourcesListener( ActivityPreferencesAbout activityPreferencesAbout ) {
    owner = activityPreferencesAbout;
  }

  @Override
  public final boolean onPreferenceClick( Preference preference ) {
    owner.startActivity( new Intent( owner, ActivityOpenSources.class ) );
    // Returning true tells the preference framework the click was handled here.
    return true;
  }
}
