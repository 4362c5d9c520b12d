/*
 * Callback that receives each queue load event the provider fires.
 */
package unnamed;

import com.callevex.ptm.MusicQueue.QueueLoadEvent;

public interface QueueLoadListener
{
	public abstract void onQueueLoad(QueueLoadEvent queueloadevent);
}
