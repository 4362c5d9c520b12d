package unnamed;

/**
 * Called by ProductDownloader once the authorization token has been obtained.
 */
public interface TokenLoginCallback
{
	/**
	 * This will be called as soon as token is obtained. It's a good place to make some actions with retrieved authorization token. 
	 * 
	 * @param token 
	 */
	public void loginWithToken(String token);
}
