package unnamed;

import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult;

/**
 * Receives the result of both activateSubscription and renewSubscription.
 */
public interface SubscribeCallback
{
	/**
	 * Notifies about result of requested subscription.
	 */
	void onResult(PTMSubscribeResult result);
}
