/*
 * Runnable that first calls Scanner.waitForScanStart, then asks ActivityHelp to wait for the
 * scanner and opens it on the page given by EXTRA_WAIT_FOR_SCANNER. The intent is built on the
 * activity's application context but started through the separate context passed in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.help.ActivityHelp;
import com.callevex.ptm.library.scanner.Scanner;

public final class HelpWaitForScannerTask implements Runnable {
  final ActivityPreferencesMain activity;
  private final Context context;

  public HelpWaitForScannerTask(ActivityPreferencesMain activity, Context context) {
    this.activity = activity;
    this.context = context;
  }
  
  @Override
  public final void run() {
    final String LOG_TAG = "ActivityPreferencesMain";
    DebugLog.info( LOG_TAG, "Starting HelpWaitForScanner - waiting" );
    Scanner.waitForScanStart();
    DebugLog.info( LOG_TAG, "Starting HelpWaitForScanner - starting activity" );
    // Called before the activity is started, so the request is already set when ActivityHelp
    // starts.
    ActivityHelp.requestScannerWait();
    Intent intent = new Intent( activity.getApplicationContext(),
                                ActivityHelp.class );
    intent.putExtra( ActivityHelp.EXTRA_START_PAGE,
                     ActivityHelp.EXTRA_WAIT_FOR_SCANNER );
    context.startActivity( intent );
  }
}
