package unnamed;

import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This a class that is fired by request manager when request is complete or error occurs. It simply forwards a message
 * to a selected callback.
 */
final class DownloadsHistoryListener implements ResultListener
{
	/**
	 * The helper is stored but none of the methods shown here use it.
	 */
	final PtmAccountHelper helper;
	
	private final DownloadsHistoryCallback callback;
	
	DownloadsHistoryListener(PtmAccountHelper helper, DownloadsHistoryCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting downloads history");

		// No error details reach the callback.
		this.callback.onError();
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got downloads history");
	
		// We can safely cast result
		LinkedList list = (LinkedList)object;
		
		// Each entry is only logged here. It must be a RemoteTrack, or the cast throws.
		Iterator it = list.iterator();
		
		while(it.hasNext())
		{
			RemoteTrack entry = (RemoteTrack) it.next();
			
			Logger.debug("PTMAccountHelper","History download: "+entry.name+" album "+entry.album+" artist "+entry.author+" rid "+entry.trackId);
		}				
		
		// The whole list is passed on unchanged, even when it is empty.
		this.callback.onSuccess(list);
	}

}
