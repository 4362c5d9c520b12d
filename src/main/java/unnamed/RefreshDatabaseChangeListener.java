/*
 * Handles a change of the refresh preference. Switching it on asks for sending consent and leaves
 * the broadcasts and checkbox updates to RefreshCallback; switching it off broadcasts the refresh
 * intent directly. Broadcasts go through the database's context, and the change is always
 * accepted.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class RefreshDatabaseChangeListener implements
    Preference.OnPreferenceChangeListener {
  final ActivityPreferencesMain activity;
  private final CheckBoxPreference checkBox;
  private final Preference dependentPreference;

  public RefreshDatabaseChangeListener( ActivityPreferencesMain activity, 
                                        CheckBoxPreference checkBox, Preference dependent ) {
    this.activity = activity;
    this.checkBox = checkBox;
    this.dependentPreference = dependent;
  }

  @Override
  public final boolean onPreferenceChange( Preference preference, Object value ) {
    Context context = LibraryAccess.getDatabase().getContext();

    if ( value instanceof Boolean ) {
      if ( ( (Boolean) value ).booleanValue() ) {
        // The checkbox and the dependent preference are handed on so that RefreshCallback can set
        // them once consent is answered.
        PtmLicenseHelper.requestSendingConsent( activity, new RefreshCallback(this, context, checkBox, dependentPreference) );
      } else {
        Intent intent = new Intent( "com.belmenix.n7player.REFRESH_DB_INTENT" );
        context.sendBroadcast( intent );
      }
    }
    return true;
  }
}
