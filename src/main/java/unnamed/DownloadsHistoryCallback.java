package unnamed;

import java.util.LinkedList;

/**
 * Receives the result of fetchDownloadsHistory.
 */
public interface DownloadsHistoryCallback
{
	/**
	 * Delivers the list of products downloaded from the PTM account.
	 */
	void onSuccess(LinkedList downloadedItems);
	
	/**
	 * Notifies about error while requesting downloads history.
	 */
	void onError();
}
