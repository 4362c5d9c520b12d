/*
 * Applies a drag in the current-queue screen to both the adapter and MusicQueueProvider. The id at
 * from is removed from the adapter and reinserted at to, and the provider then moves its own
 * entry.
 */
package unnamed;

import com.callevex.ptm.fragmentMusicCatalog.ActivityPlayListCurrentQueue;

public final class QueueDragListener implements ItemMoveListener {
	
	final ActivityPlayListCurrentQueue queue;
	
	public QueueDragListener(final ActivityPlayListCurrentQueue queue) {
		this.queue = queue;
	}
	
	@Override
	public final void onItemMove(final int from, final int to) {
		final Long obj = (Long) ActivityPlayListCurrentQueue.getQueueAdapter(queue).getItem(from);
		Logger.debug("DragDrop", "Changing location = " + from + " to = " + to + " on object = " + obj.intValue());
		ActivityPlayListCurrentQueue.getQueueAdapter(queue).removeItem(obj);
		ActivityPlayListCurrentQueue.getQueueAdapter(queue).addItemAt(obj, to);
		// The current index is read back from the provider after the move instead of being
		// computed here, so the highlight matches the provider's index.
		MusicQueueProvider.getInstance().moveInQueue(from, to);
		ActivityPlayListCurrentQueue.getQueueAdapter(queue).setCurrentPosition(MusicQueueProvider.getInstance().getCurrentIndex());
	}
}
