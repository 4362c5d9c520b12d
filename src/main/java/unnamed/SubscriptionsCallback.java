package unnamed;

import java.util.LinkedList;

/**
 * Receives the result of fetchSubscriptions.
 */
public interface SubscriptionsCallback
{
	/**
	 * Delivers the list of available subscriptions.
	 */
	void onSubscriptionsReceived(LinkedList subscriptions);
	
	/**
	 * Indicates that there was an error while requesting subscriptions.
	 */
	void onSubscriptionsError();
}
