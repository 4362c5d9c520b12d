package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This a class that is fired by request manager when request is complete or error occurs. It simply forwards a message
 * to a selected callback.
 */
final class AccountInfoListener implements ResultListener
{
	/**
	 * The helper is stored but none of the methods shown here use it.
	 */
	final PtmAccountHelper helper;
	
	private final AccountInfoCallback callback;
	
	AccountInfoListener(PtmAccountHelper helper, AccountInfoCallback callback)
	{
		// Passed in by PtmAccountHelper.fetchAccountInfo for each request.
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting AccountInfo");
		
		// No error details are passed on; the callback gets only the fact that the request failed.
		this.callback.onAccountInfoError();
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got AccountInfo");
	
		// We can safely cast result
		LinkedList list = (LinkedList)object;
		
		// The callback is called once for each entry, including entries whose url is null, so an
		// empty list means the callback is never called.
		Iterator it = list.iterator();
		
		while(it.hasNext())
		{
			CachedEntry entry = (CachedEntry) it.next();
			
			if(entry.url == null)
			{
				Logger.debug("PTMAccountHelper","Account info: msisdn is null");
				
				callback.onAccountInfo(entry);
			}
			else
			{
				this.callback.onAccountInfo(entry);
				
				Logger.debug("PTMAccountHelper","Account info: name "+entry.name+" msisdn "+entry.url+" remaining limit "+entry.timestamp+" active "+entry.enabled);
			}
		}				
	}

}
