/*
 * Forwards the parsed package list from the request manager to a PackagesCallback, or calls
 * onPackagesError when the request fails. Each SubscriptionPackage is only logged. Entries with a
 * null name are logged differently but stay in the list that is passed on.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

final class PackagesListener implements ResultListener
{
	final PtmAccountHelper helper;
	
	private final PackagesCallback callback;
	
	PackagesListener(PtmAccountHelper helper, PackagesCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting PTMPackages");
		
		this.callback.onPackagesError();
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got PTMPackages");
	
		// We can safely cast result
		LinkedList list = (LinkedList)object;
		
		Iterator it = list.iterator();
		
		while(it.hasNext())
		{
			SubscriptionPackage entry = (SubscriptionPackage) it.next();
			
			if(entry.name == null)
			{
				Logger.debug("PTMAccountHelper","PTMPackages: contract name is null");
			}
			else
			{
				Logger.debug("PTMAccountHelper","PTMPackages: mContractLimit "+entry.id+" mContractName "+entry.name+" mRemainingLimit "+entry.remaining+" mValidFrom "+entry.validFrom+" mValidTo "+entry.validTo);
			}
		}				
		
		// The same list object the parser produced is handed over, even when it is empty.
		this.callback.onPackagesReceived(list);
	}

}
