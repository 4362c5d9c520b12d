/*
 * Click handler that toggles playback through the audio service binder. It first clears the
 * AUDIO_PAUSED_DUE_TO_CALL preference. Then, if the binder's playlist has entries, it pauses when
 * the state is 1 and otherwise starts playback. A null or empty playlist shows a toast instead.
 */
package unnamed;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.util.LinkedList;

public final class PlayPauseClickListener2 implements View.OnClickListener
{
    final Main main;
    
    public PlayPauseClickListener2(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        // Cleared on every click, even when no binder exists, so a manual play/pause overrides
        // that flag; commit() writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(main.getBaseContext()).
            edit().putBoolean("AUDIO_PAUSED_DUE_TO_CALL", false).commit();
        Logger.debug("Main", "Main controls PLAY/PAUSE");
        
        // Without a service state or binder, the click ends after the flag reset and the log.
        if (Main.getAudioServiceState(main) != null && Main.getAudioServiceState(main).binder != null)
        {
            final LinkedList<Long> queue = Main.getAudioServiceState(main).binder.getPlaylist();
            if (queue != null && queue.size() != 0)
            {
                // State 1 means playing
                if (Main.getAudioServiceState(main).binder.getState() == 1)
                    Main.getAudioServiceState(main).binder.pause();
                else Main.getAudioServiceState(main).binder.startPlayback();
            }
            else ToastHelper.makeToast(main, R.string.empty_now_playing, Toast.LENGTH_SHORT).show();
        }
    }
}
