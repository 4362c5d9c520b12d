/*
 * Consent callback created by RefreshDatabaseChangeListener when the refresh option is switched
 * on. Whatever the answer, it broadcasts a database refresh. With consent it also broadcasts a
 * request for album recommendations and checks the box; without it, it unchecks both the given
 * preference and the box.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class RefreshCallback extends ConsentCallback {
  final RefreshDatabaseChangeListener outer;
  private final Context context;
  private final CheckBoxPreference checkBox;
  private final Preference preference;

  RefreshCallback( RefreshDatabaseChangeListener refreshDatabaseChangeListener,
                    Context context, CheckBoxPreference checkBox, Preference refreshPreference ) {
    outer = refreshDatabaseChangeListener;
    this.context = context;
    this.checkBox = checkBox;
    this.preference = refreshPreference;
  }

  @Override
  public final void onConsentResult( boolean isSendingAllowed ) {
    final String LOG_TAG = "ActivityPreferencesMain"; 
    
    // Sent before the consent branch, so the refresh goes out in both cases.
    Intent intent = new Intent( "com.belmenix.n7player.REFRESH_DB_INTENT" );
    context.sendBroadcast( intent );

    if ( isSendingAllowed ) {
    
    DebugLog.info( LOG_TAG,
            "Sending intent to request album recommendations");
    intent = new Intent( "com.belmenix.n7player.REQUEST_ALBUM_RECOMMENDATIONS" );
    context.sendBroadcast(intent);
    checkBox.setChecked( true );
    }
      else {
        ( (CheckBoxPreference) preference ).setChecked( false );
        checkBox.setChecked( false );
      }

  }
}
