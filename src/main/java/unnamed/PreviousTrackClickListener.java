package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.ActivityLockScreen;

public final class PreviousTrackClickListener implements View.OnClickListener {
    final ActivityLockScreen screen;
    
    public PreviousTrackClickListener(ActivityLockScreen screen) {
        this.screen = screen;
    }
    
    /**
     * Does nothing while the playback service is not bound.
     */
    public void onClick(View view) {
        if (ActivityLockScreen.getServiceBinding(screen) != null) {
            ActivityLockScreen.getServiceBinding(screen).binder.previous();
        }
    }
}
