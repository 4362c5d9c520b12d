package unnamed;

/**
 * Receives the result of fetchAccountInfo; onAccountInfo may be called once per entry.
 */
public interface AccountInfoCallback
{
	/**
	 * Delivers one account information entry received from the server.
	 */
	void onAccountInfo(CachedEntry accountInfo);
	
	/**
	 * Indicates that there was an error while requesting account information.
	 */
	void onAccountInfoError();
}
