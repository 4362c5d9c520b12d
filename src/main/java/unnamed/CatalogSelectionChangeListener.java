/*
 * Reacts to a change of a boolean catalog preference: switching it on opens the music catalog
 * browser in selection mode, and switching it off starts a rescan through the main preferences
 * activity. The change is always accepted.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class CatalogSelectionChangeListener implements
    Preference.OnPreferenceChangeListener {
  final ActivityPreferencesMain activity;

  public CatalogSelectionChangeListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceChange( Preference preference, Object newValue ) {
    DebugLog.info( "ActivityPreferencesMain", "Preference " + preference.toString() + " changed to "
                            + newValue.toString() );
    // Values that are not Boolean are only logged, then accepted with no other action.
    if ( newValue instanceof Boolean ) {
      boolean value = ( (Boolean) newValue ).booleanValue();
      if ( value ) {
        Intent intent = new Intent( activity,
                                    MusicCatalogBrowserActivity.class );
        // Browser data 6 and the selction_mode flag are the same extras that
        // OpenCatalogClickListener sends.
        intent.putExtra( MusicCatalogBrowserActivity.browserDataExtra, 6 );
        intent.putExtra( "selction_mode", true );
        activity.startActivity( intent );
      } else {
        activity.startRescan();
      }
    }
    return true;
  }
}
