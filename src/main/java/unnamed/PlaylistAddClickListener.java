/*
 * Click handler that starts LyricsUtils loading for the track id at the queue's current index. It
 * does nothing when the queue is null or the index is at or past the queue's end.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.Main;

import java.util.LinkedList;

public final class PlaylistAddClickListener implements View.OnClickListener
{
    final Main main;
    
    public PlaylistAddClickListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View v)
    {
        final LinkedList<Long> queue = MusicQueueProvider.getInstance().getQueue();
        final int current = MusicQueueProvider.getInstance().getCurrentIndex();
        if (queue != null && current < queue.size())
            new LyricsUtils().startLoading(main, queue.get(current));
    }
}
