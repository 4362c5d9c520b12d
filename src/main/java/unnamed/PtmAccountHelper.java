package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.callevex.ptm.library.ptminterface.ProductDownloader;

import java.util.LinkedList;

/**
 * Asynchronous helper for PTM account requests: login, account info, packages, subscriptions
 * and downloads history.
 */
public final class PtmAccountHelper implements TokenLoginCallback
{
	/**
	 * Created lazily by getInstance on first use; every request method runs through that one
	 * shared object.
	 */
	protected static PtmAccountHelper instance = null;
	
	/**
	 * -1 means no SMS request is pending, so the next requestLogin sends one straight away.
	 */
	protected long lastRequestTime = -1;
	/**
	 * Shortest gap between two authorization SMS requests: 15000 ms, so a second request 10 s
	 * after the first is dropped.
	 */
	protected long minRequestIntervalMs = 15000;
	
	/**
	 * Registered login listeners.
	 */
	protected LinkedList listeners = new LinkedList();
	
	/**
	 * Returns a singleton instance of a PTM Account Helper, asynchronous
	 * interface for all requests related to the PTM account.
	 */
	public static PtmAccountHelper getInstance()
	{
		// The null check and assignment are not synchronized, so two threads calling at the same
		// time could each build a separate instance.
		if(instance == null)
		{
			instance = new PtmAccountHelper();
		}
		
		return instance;
	}
	
	/**
	 * Download account info from PTM server.
	 * 
	 */
	public final void fetchAccountInfo(AccountInfoCallback callback)
	{
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/info";
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListenerFlag
		(
			new AccountInfoListener(this, callback),				// Set the callback instance, this implements ResultListener interface
			url, 													// Set the download url
			new AccountInfoParser(), 								// Give an instance of an parser that will translate the response from server into something readable by our app
			false
		); 
		
	}
	
	/**
	 * Download downloads history from PTM server.
	 * 
	 */
	public final void fetchDownloadsHistory(DownloadsHistoryCallback callback)
	{
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/downloaded/products";
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListener
		(
			new DownloadsHistoryListener(this, callback), 			// Set the callback instance, this implements ResultListener interface
			url, 													// Set the download url
			new ProductListParser() 								// Give an instance of an parser that will translate the response from server into something readable by our app
		); 
		
	}
	
	/**
	 * Download packages info from PTM server.
	 * 
	 */
	public final void fetchPackages(PackagesCallback callback)
	{
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/packages";
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListenerFlag
		(
			new PackagesListener(this, callback),	 				// Set the callback instance, this implements ResultListener interface
			url, 													// Set the download url
			new PackageListParser(), 								// Give an instance of an parser that will translate the response from server into something readable by our app
			false
		); 
		
	}
	
	/**
	 * Protected so callers go through getInstance.
	 */
	protected PtmAccountHelper()
	{

	}

	/**
	 * If period since last login request is larger than specified it obtains authorization token. After
	 * token is obtained a listener request is scheduled.
	 * 
	 * @param listener
	 */
	public final void requestLogin(LoginStateListener listener)
	{
		// Lock it
		synchronized(listeners)
		{
			// Add a listener to a queue
			if(!listeners.contains(listener))
			{
				// Listeners are never removed here, so every one registered stays in the list and
				// is told about each later login result.
				listeners.add(listener);
			}						
		}
		
		// An SMS can be sent only once per minRequestIntervalMs
		if( (lastRequestTime + minRequestIntervalMs) > System.currentTimeMillis() )
		{
			// The listener is still queued, so it is told about the login already in progress once
			// that completes.
			Logger.debug("PTMAccountHelper", "An SMS was sent recently, cancelling");			
		}
		else
		{
			// Update our internal timer
			lastRequestTime = System.currentTimeMillis();
			
			// Register ourselves with ProductDownloader
			ProductDownloader.getInstance().addListener( this );
			
			// Request the authorization token by SMS
			ProductDownloader.getInstance().sendAuthorizationSms("1", "80411", "TOKEN");
		}
	}

	/**
	 * Called back once the authorization token arrives. Clearing lastRequestTime lets the next
	 * requestLogin send an SMS without waiting out the interval.
	 */
	@Override
	public final void loginWithToken(String token)
	{
		/* This is crucial */
		this.lastRequestTime = -1;
		
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/loginget?token="+token;
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListenerFlag
		(
			new LoginListener(this), 											     	 				// Set the callback instance, this implements ResultListener interface
			url, 																	// Set the download url
			new LoginParser(), 														// Give an instance of an parser that will translate the response from server into something readable by our app
			false
		);
	}
	
	/**
	 * Download available subscriptions from PTM server.
	 * 
	 */
	public final void fetchSubscriptions(SubscriptionsCallback callback)
	{
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/availableSubscriptions";
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListenerFlag
		(
			new SubscriptionsListener(this, callback),				// Set the callback instance, this implements ResultListener interface
			url, 													// Set the download url
			new SubscriptionsParser(), 								// Give an instance of an parser that will translate the response from server into something readable by our app
			false
		); 
		
	}
	
	/**
	 * Subscribe to some plan from PTM server.
	 * 
	 */
	public final void activateSubscription(SubscribeCallback callback, String subscriptionId)
	{
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/activateSubscription?subscriptionId="+subscriptionId;
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListener
		(
			new ActivateSubscriptionListener(this, subscriptionId, callback),				// Set the callback instance, this implements ResultListener interface
			url, 																	// Set the download url
			new SubscribeParser() 												// Give an instance of an parser that will translate the response from server into something readable by our app
		); 
		
	}
	
	/**
	 * Renew account from PTM server.
	 * 
	 */
	public final void renewSubscription(SubscribeCallback callback)
	{
		// Prepare request url
		String url = "https://mobile-store.example/android-ptm/services/ptm/account/renewSubscription";
		
		// Get the request manager instance
		RequestManager requestManager = RequestManager.getInstance();
		
		// Send the request
		requestManager.requestWithListener
		(
			new RenewSubscriptionListener(this, callback),							// Set the callback instance, this implements ResultListener interface
			url, 																	// Set the download url
			new SubscribeParser() 													// Give an instance of an parser that will translate the response from server into something readable by our app
		); 
	}
	
	/**
	 * Returns whether network connectivity is up.
	 * 
	 * @param context
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		// Returns false when there is no connectivity service or no active network. A network that
		// is still connecting counts as available.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity == null)
	    {
	      return false;
	    }
	    
	    NetworkInfo info = connectivity.getActiveNetworkInfo();
	    if (info == null)
	    {
	      return false;
	    }
	    
	    return info.isConnectedOrConnecting();
	}

	/**
	 * Returns the SIM operator name, or an empty string if it can't be read.
	 * 
	 * @param context
	 */
	public static String getSimOperatorName(Context context)
	{		
		// Any failure, including a missing telephony service, is turned into an empty string.
		String networkOperator;
		
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkOperator = manager.getSimOperatorName();
			Logger.debug("PTMAccountHelper", "NetworkOperatorName "+networkOperator);

		}
		catch(Exception e)
		{
			Logger.debug("PTMAccountHelper", "Exception while checking operator "+e.toString());
			e.printStackTrace();
			
			networkOperator = "";
		}
						
		return networkOperator;		
	}
	
	/**
	 * Returns information whether available operator is allowed for PTM. This function checks local carrier 
	 * code only, falling back to a cached code for one day.
	 * 
	 * @param context
	 */
	public static boolean isOperatorAllowed(Context context)
	{		
		// Only one SIM operator code is accepted. A code read from the SIM refreshes the cache; if
		// none can be read, the cached code is used for up to 86400000 ms (24 h).
		String networkOperator, networkOperatorName;
		
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkOperatorName = manager.getSimOperatorName();
			networkOperator = manager.getSimOperator();
			if(networkOperator != null)
			{
				// Trimmed so that a code made only of whitespace counts as unreadable and falls
				// through to the cache.
				networkOperator = networkOperator.trim();
			}
			
			Logger.debug("PTMAccountHelper", "NetworkOperatorName "+networkOperatorName);
			Logger.debug("PTMAccountHelper", "NetworkOperator "+networkOperator);
						
			if(networkOperator != null && networkOperator.length() > 0)
			{
				Logger.debug("PTMAccountHelper", "Operator read, setting cache "+networkOperator);
				
				/* Operator read, update cache */
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putString("PTMAccountHelper.OperatorCache", networkOperator);
				editor.putLong("PTMAccountHelper.OperatorCacheDate", System.currentTimeMillis());
				editor.commit();
			}
			else
			{
				Logger.debug("PTMAccountHelper", "Couldn't read operator, trying cache");
				
				/* Operator not read, read cache */
				networkOperator = PreferenceManager.getDefaultSharedPreferences(context).getString("PTMAccountHelper.OperatorCache", "");
				// 0 when nothing has been cached, so the validity check below counts that cache as
				// expired.
				long time = PreferenceManager.getDefaultSharedPreferences(context).getLong("PTMAccountHelper.OperatorCacheDate", 0);
				long now = System.currentTimeMillis();
				
				Logger.debug("PTMAccountHelper", "Values from cache "+networkOperator+" time "+time+" now "+now);
				
				/* Is cache still valid? */
				if(time + 86400000L < now)
				{
					/* Cache expired */
					networkOperator = "";
					Logger.debug("PTMAccountHelper", "Cache expired");
				}				
			}
			
			// Matches against the code read from the SIM or the cache. An empty or expired code
			// never matches.
			if("26006".equalsIgnoreCase(networkOperator))
			{
				return true;
			}
		}
		catch(Exception e)
		{
			// Any exception makes the method return false, so the operator is refused.
			Logger.debug("PTMAccountHelper", "Exception while checking operator "+e.toString());
			e.printStackTrace();
		}
						
		return false;
	}
}
