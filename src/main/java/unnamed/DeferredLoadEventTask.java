/*
 * Timer task that delivers one stored queue load event to one listener when the timer fires, on
 * the timer's thread. MusicQueueProvider.fireQueueLoadEventDeferred creates and schedules it.
 */
package unnamed;

import com.callevex.ptm.MusicQueue.QueueLoadEvent;

import java.util.TimerTask;

final class DeferredLoadEventTask extends TimerTask
{
	final MusicQueueProvider owner;
	private final QueueLoadListener listener;
	private final QueueLoadEvent event;

	DeferredLoadEventTask(MusicQueueProvider musicqueueprovider, QueueLoadListener queueloadlistener, QueueLoadEvent queueloadevent)
	{
		owner = musicqueueprovider;
		listener = queueloadlistener;
		event = queueloadevent;
	}

	@Override
	public final void run()
	{
		Logger.log("MusicQueueProvider", "Executing fireQueueLoadEventDeffered");
		listener.onQueueLoad(event);
	}
}
