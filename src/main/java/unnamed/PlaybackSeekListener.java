/*
 * Drives the lock screen progress bar. User drags issue seeks to the player, releasing the thumb
 * saves the position, and every progress change updates the elapsed and remaining time labels.
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.ActivityLockScreen;

public final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityLockScreen screen;
    
    public PlaybackSeekListener(ActivityLockScreen screen) {
        this.screen = screen;
    }
    
    public void onStopTrackingTouch(SeekBar seekBar) {
        ActivityLockScreen.getServiceBinding(screen).binder.savePosition(); // makes the seek operation complete
    }
    
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) { // if user initiated the seek
            // Only user drags seek; progress set by code just refreshes the labels below.
            ActivityLockScreen.getServiceBinding(screen).binder.seekTo(progress); // issue SEEK command
        }
        progress = seekBar.getProgress();
        ActivityLockScreen.getTimeElapsedView(screen).setText(UiUtils.formatDuration(progress));
        // Remaining time is max minus progress; with max 240000 and progress 60000, the label
        // shows the formatted duration of 180000.
        ActivityLockScreen.getTimeRemainingView(screen).setText(UiUtils.formatDuration(seekBar.getMax() - progress));
    }
    
}
