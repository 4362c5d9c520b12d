/*
 * Forwards each item-remove callback to the singleton MusicQueueProvider, which drops the queue
 * entry at the reported position.
 */
package unnamed;

import com.callevex.ptm.glscreen.Main;

public final class PlaybackPositionListener implements ItemRemoveListener
{
    final Main main;
    
    public PlaybackPositionListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onPositionChanged(final int position)
    {
        MusicQueueProvider.getInstance().removeFromQueue(position);
    }
}
