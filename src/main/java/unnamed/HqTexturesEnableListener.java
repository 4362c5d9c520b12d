/*
 * Dialog button handler that stores hq_textures as true in the default shared preferences and
 * clears the album texture cache, the opposite of the unchecked path in
 * AdvancedHqTexturesListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesAdvanced;

public final class HqTexturesEnableListener implements DialogInterface.OnClickListener {
  final ActivityPreferencesAdvanced owner;

  public HqTexturesEnableListener( ActivityPreferencesAdvanced activityPreferencesAdvanced ) {
    owner = activityPreferencesAdvanced;
  }

  @Override
  public final void onClick( DialogInterface dialog, int which ) {
    // A synchronous commit, so the flag is stored before the cache is cleared.
    PreferenceManager.getDefaultSharedPreferences( owner ).edit().putBoolean( "hq_textures", true ).commit();
    RenderContext.clearAlbumCache();
  }
}
