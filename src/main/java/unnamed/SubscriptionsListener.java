/*
 * Forwards the available-subscriptions list from the request manager to a SubscriptionsCallback,
 * or calls onSubscriptionsError on failure. Every entry is cast to ProductDetails and logged
 * before the whole list is passed on unchanged.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

final class SubscriptionsListener implements ResultListener
{
	final PtmAccountHelper helper;
	
	private final SubscriptionsCallback callback;
	
	SubscriptionsListener(PtmAccountHelper helper, SubscriptionsCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting PTMSubscriptions");
		
		this.callback.onSubscriptionsError();
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got PTMSubscriptions");
	
		// We can safely cast result
		LinkedList list = (LinkedList)object;
		
		Iterator it = list.iterator();
		
		while(it.hasNext())
		{
			ProductDetails entry = (ProductDetails) it.next();
			
			{
				Logger.debug("PTMAccountHelper","PTMSubscriptions: mContractLimit "+entry.trackCount+" mContractName "+entry.name+" mPrice "+entry.price+" mId "+entry.code);
			}
		}				
		
		// Called once per response, after every entry has been logged, with the same list the
		// parser produced.
		this.callback.onSubscriptionsReceived(list);
	}

}
