/*
 * Seek bar listener that keeps the elapsed and remaining time labels of both layouts in step with
 * the bar. It seeks the audio service only for user changes, and when a touch ends it asks the
 * binder to save the position.
 */
package unnamed;

import android.widget.SeekBar;

import com.callevex.ptm.glscreen.Main;

public final class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Main main;
    
    public PlaybackSeekBarListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
                                        final boolean fromUser)
    {
        // Remaining time is max minus current: for example, max 200000 and progress 50000 format
        // as 50000 elapsed and 150000 remaining.
        final int current = seekBar.getProgress();
        final String text1 = UiUtils.formatDuration(current);
        
        int total = seekBar.getMax();
        total -= current;
        final String text2 = UiUtils.formatDuration(total);
        
        Main.getTimeText1(main).setText(text1);
        Main.getLandTimeText1(main).setText(text1);
        Main.getTimeText2(main).setText(text2);
        Main.getLandTimeText2(main).setText(text2);
        
        // Changes made by code only refresh the labels; a seek happens only for user changes and
        // only when a binder exists.
        if (fromUser && Main.getAudioServiceState(main) != null &&
            Main.getAudioServiceState(main).binder != null)
            Main.getAudioServiceState(main).binder.seekTo(progress);
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
        Main.getAudioServiceState(main).binder.savePosition();
    }
}
