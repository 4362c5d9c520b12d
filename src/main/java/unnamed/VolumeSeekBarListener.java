/*
 * Seek bar listener that sets the music stream volume to the bar's progress only for user changes,
 * passing flag 0, so no volume UI or sound accompanies the change. Touch start and stop do
 * nothing.
 */
package unnamed;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.callevex.ptm.glscreen.Main;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Main main;
    private final AudioManager audioManager;
    
    public VolumeSeekBarListener(final Main main, final AudioManager audioManager)
    {
        this.main = main;
        this.audioManager = audioManager;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
                                        final boolean fromUser)
    {
        // Progress is used directly as the stream's volume index.
        if (fromUser) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
    }
}
