/*
 * Removes the entry at the given queue position from the adapter, by its id, and from
 * MusicQueueProvider, by index. It then resets the highlighted row to the provider's current index
 * after the removal.
 */
package unnamed;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListCurrentQueue;

public final class QueueRemoveListener implements ItemRemoveListener {
	
	final ActivityPlayListCurrentQueue queue;
	
	public QueueRemoveListener(final ActivityPlayListCurrentQueue queue) {
		this.queue = queue;
	}
	
	@Override
	public final void onItemRemove(final int which) {
		Logger.debug("DragDrop", "Removing object at location = " + which);
		
		// The id is read before removal because removeItem takes the value, not the position.
		ActivityPlayListCurrentQueue.getQueueAdapter(queue).removeItem((Long) ActivityPlayListCurrentQueue.getQueueAdapter(queue).getItem(which));
		MusicQueueProvider.getInstance().removeFromQueue(which);
		ActivityPlayListCurrentQueue.getQueueAdapter(queue).setCurrentPosition(MusicQueueProvider.getInstance().getCurrentIndex());
	}

}
