/*
 * Runnable that makes its provider fire QUEUE_CHANGED; validateQueue runs it on the UI thread.
 */
package unnamed;

final class QueueRefreshTask implements Runnable
{
	final MusicQueueProvider owner;

	QueueRefreshTask(MusicQueueProvider musicqueueprovider)
	{
		owner = musicqueueprovider;
	}

	@Override
	public final void run()
	{
		owner.notifyQueueChanged();
	}
}
