/*
 * Turns the request manager's result for one subscription activation into a single
 * SubscribeCallback.onResult call, on success and on failure alike, so the caller always receives
 * a PTMSubscribeResult.
 */
package unnamed;

import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult;

final class ActivateSubscriptionListener implements ResultListener
{
	final PtmAccountHelper helper;
	
	private final String subscriptionId;
	private final SubscribeCallback callback;
	
	ActivateSubscriptionListener(PtmAccountHelper helper, String subscriptionId, SubscribeCallback callback)
	{
		this.helper = helper;
		this.subscriptionId = subscriptionId;
		this.callback = callback;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting subscription "+this.subscriptionId);
		
		// SubscribeCallback has no separate error method, so a failed request is reported as a
		// result with code HTTP_REQUEST_FAILED, built here.
		this.callback.onResult(new PTMSubscribeResult(PTMSubscribeResult.Code.HTTP_REQUEST_FAILED, "Error while making get request"));
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got subscription result for "+subscriptionId);
	
		// We can safely cast result
		PTMSubscribeResult entry = (PTMSubscribeResult)object;
		
		this.callback.onResult(entry);
	}

}
