/*
 * Timer task that hands one stored queue position to one position listener when it runs.
 * fireQueuePositionEventDeferred schedules it on the provider's shared timer.
 */
package unnamed;

import java.util.TimerTask;

final class DeferredPositionEventTask extends TimerTask
{
	final MusicQueueProvider owner;
	private final QueuePositionListener listener;
	private final int position;

	DeferredPositionEventTask(MusicQueueProvider musicqueueprovider, QueuePositionListener queuepositionlistener, int i)
	{
		owner = musicqueueprovider;
		listener = queuepositionlistener;
		position = i;
	}

	@Override
	public final void run()
	{
		Logger.log("MusicQueueProvider", "Executing fireQueuePositionEvent");
		listener.onQueuePosition(position);
	}
}
