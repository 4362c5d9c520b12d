/*
 * Click handler that opens the create-playlist dialog with a shallow clone of the current queue,
 * so later queue edits don't alter the list given to the dialog.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.Main;

import java.util.LinkedList;

public final class QueueDialogClickListener implements View.OnClickListener
{
    final Main main;
    
    public QueueDialogClickListener(final Main main)
    {
        this.main = main;
    }
    
    @Override
    public final void onClick(final View view)
    {
        new PlaylistDialogs().showCreatePlaylistDialog(main, (LinkedList<Long>)MusicQueueProvider.getInstance().getQueue().clone());
    }
}
