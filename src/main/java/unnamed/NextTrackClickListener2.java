/*
 * Click handler that asks the audio service binder to skip to the next track; the click does
 * nothing while the service state or its binder is null.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.Main;

public final class NextTrackClickListener2 implements View.OnClickListener
{
    final Main main;
    
    public NextTrackClickListener2(final Main main)
    {
        this.main = main;
    }

    @Override
    public final void onClick(final View v)
    {
        if (Main.getAudioServiceState(main) != null &&
            Main.getAudioServiceState(main).binder != null)
            Main.getAudioServiceState(main).binder.next();
    }
}
