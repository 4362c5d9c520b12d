/*
 * Syncs Main's mode selector with the tracked filter: it checks action_main when the filter class
 * is ArtistSchema, and action_store for any other class or null.
 */
package unnamed;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

public final class MainTabCheckRunnable implements Runnable
{
    final Main main;
    
    public MainTabCheckRunnable(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void run()
    {
        if (CurrentFragmentTracker.getFilterClass() == ArtistSchema.class)
            Main.getModeSelector(main).check(R.id.action_main);
        else Main.getModeSelector(main).check(R.id.action_store);
    }
}
