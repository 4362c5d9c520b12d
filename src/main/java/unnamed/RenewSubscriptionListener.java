/*
 * Turns the result of a subscription renewal request into one SubscribeCallback.onResult call. On
 * success it passes the parsed PTMSubscribeResult, and on error an HTTP_REQUEST_FAILED result
 * built here.
 */
package unnamed;

import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult;

final class RenewSubscriptionListener implements ResultListener
{
	final PtmAccountHelper helper;
	
	private final SubscribeCallback callback;
	
	RenewSubscriptionListener(PtmAccountHelper helper, SubscribeCallback callback)
	{
		this.helper = helper;
		this.callback = callback;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting subscription renewal");
		
		this.callback.onResult(new PTMSubscribeResult(PTMSubscribeResult.Code.HTTP_REQUEST_FAILED, "Error while making get request"));
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got subscription result for renewal");
	
		// We can safely cast result
		PTMSubscribeResult entry = (PTMSubscribeResult)object;
		
		// The parsed result is passed on as is; the cast above relies on the SubscribeParser that
		// renewSubscription sets up.
		this.callback.onResult(entry);		
	}

}
