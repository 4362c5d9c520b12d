/*
 * Receives the result of the token login sent by PtmAccountHelper.loginWithToken and fans it out
 * to every LoginStateListener registered through requestLogin. On failure each listener gets
 * onLoginError. On success, each parsed StringBox calls onLoginSuccess on each listener when its
 * value is non-null, and onLoginError otherwise.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

final class LoginListener implements ResultListener
{
	final PtmAccountHelper helper;
	
	LoginListener(PtmAccountHelper helper)
	{
		this.helper = helper;
	}
	
	@Override
	public final void onError(ResponseMessage errorMessage)
	{
		Logger.error("PTMAccountHelper", "Error while requesting Login");
		
		Iterator it = this.helper.listeners.iterator();
		
		while(it.hasNext())
		{
			LoginStateListener listener = (LoginStateListener) it.next();
			
			/* Send error response */
			listener.onLoginError();				
		}
	}

	@Override
	public final void onSuccess(ResponseMessage message, Object object)
	{
		Logger.debug("PTMAccountHelper", "Got Login");
	
		// We can safely cast result
		LinkedList list = (LinkedList)object;
		
		Iterator it = list.iterator();
		
		while(it.hasNext())
		{
			StringBox MSISDN = (StringBox)it.next();
			
			// The listener list is locked while iterating, because requestLogin adds to it under
			// the same lock.
			synchronized(helper.listeners)
			{
				Iterator it2 = helper.listeners.iterator();
				
				while(it2.hasNext())
				{
					LoginStateListener listener = (LoginStateListener) it2.next();
					
					if(MSISDN.value == null)
					{					
						listener.onLoginError();
						
						Logger.debug("PTMAccountHelper","Login: mMSISDN name is null");
					}
					else
					{					
						String sMsisdn = MSISDN.value;
						
						listener.onLoginSuccess();
						
						Logger.debug("PTMAccountHelper","Login: mMSISDN "+MSISDN.value);
					}
				}
			}
		}				
	}

}
