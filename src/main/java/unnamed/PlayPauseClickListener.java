/*
 * Toggles playback from the lock screen: it pauses when the screen's play state is 1 and otherwise
 * starts playback, acting only when a service binding exists.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.ActivityLockScreen;

public final class PlayPauseClickListener implements View.OnClickListener {
    final ActivityLockScreen screen;
    
    public PlayPauseClickListener(ActivityLockScreen screen) {
        this.screen = screen;
    }
    
    public void onClick(View view) {
        Logger.debug("ActivityLockScreen", "Lock screen PLAY/PAUSE");
        if (ActivityLockScreen.getServiceBinding(screen) != null) {
            
            // Any state other than 1 is treated as not playing, so the click starts playback.
            if (ActivityLockScreen.getPlayState(screen) == 1) {
                ActivityLockScreen.getServiceBinding(screen).binder.pause();
            }
            else {
                ActivityLockScreen.getServiceBinding(screen).binder.startPlayback();
            }
        }
    }
    
}
