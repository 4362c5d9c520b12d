/*
 * Skips to the next track through the lock screen's service binding when clicked.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.ActivityLockScreen;

public final class NextTrackClickListener implements View.OnClickListener {
    final ActivityLockScreen screen;
    
    public NextTrackClickListener(ActivityLockScreen screen) {
        this.screen = screen;
    }
    
    public void onClick(View view) {
        // Clicks that arrive while there is no service binding are dropped.
        if (ActivityLockScreen.getServiceBinding(screen) != null) {
            ActivityLockScreen.getServiceBinding(screen).binder.next();
        }
    }
    
}
