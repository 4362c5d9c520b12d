/*
 * Preference click handler that opens the music catalog browser in selection mode. It sends the
 * same extras that CatalogSelectionChangeListener sends when its option is switched on, and always
 * reports the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.fragmentMusicCatalog.MusicCatalogBrowserActivity;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

public final class OpenCatalogClickListener implements Preference.OnPreferenceClickListener {
  final ActivityPreferencesMain activity;

  public OpenCatalogClickListener( ActivityPreferencesMain activity ) {
    this.activity = activity;
  }

  @Override
  public final boolean onPreferenceClick( Preference preference ) {
    Intent intent = new Intent( activity,
                                MusicCatalogBrowserActivity.class );
    intent.putExtra( MusicCatalogBrowserActivity.browserDataExtra, 6 );
    // The key is spelled exactly as in CatalogSelectionChangeListener.
    intent.putExtra( "selction_mode", true );
    activity.startActivity( intent );
    return true;
  }
}
