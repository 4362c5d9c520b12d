/*
 * Process-wide registry that maps observed keys to lists of callbacks. Being a callback itself, it
 * passes each onAdded or onRemoved for a key on to that key's callbacks, in registration order.
 * Two maps are kept in step: key to listener list, and listener back to key, which removeListener
 * uses to find the list. Listeners must not register or remove themselves for the same key inside
 * a callback, because that list is being iterated.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;

public final class ListenerRegistry implements ListenerCallback
{
	protected static ListenerRegistry instance;
	static
	{
		instance = null;
	}

	public static ListenerRegistry getInstance()
	{
		if ( instance == null )
			instance = new ListenerRegistry();
		return instance;
	}

	protected HashMap listenersByKey;
	/**
	 * Each listener maps to a single key. Registering it under a second key overwrites its entry
	 * here, so removeListener then detaches it only from that later key.
	 */
	protected HashMap keysByListener;

	protected ListenerRegistry()
	{
		listenersByKey = new HashMap();
		keysByListener = new HashMap();
	}

	public final boolean addListener( final ObservedKey key,
		final ListenerCallback listener )
	{
		LinkedList listeners = ( LinkedList ) listenersByKey.get( key );
		if ( listeners == null )
		{
			listeners = new LinkedList();
			listenersByKey.put( key, listeners );
		}
		
		if ( listeners.contains( listener ) )
			return false;
		else
		{
			keysByListener.put( listener, key );
			return listeners.add( listener );
		}
	}

	public final boolean removeListener( final ListenerCallback listener )
	{
		final ObservedKey key = ( ObservedKey ) keysByListener.get( listener );
		if ( key == null )
			return false;

		keysByListener.remove( listener );

		final LinkedList listeners = ( LinkedList ) listenersByKey.get( key );
		if ( listeners == null )
			return false;
		else
		{
			if ( listeners.contains( listener ) )
				return listeners.remove( listener );
			else
				return false;
		}
	}

	@Override
	public final void onAdded( final ObservedKey key )
	{
		final LinkedList listeners = ( LinkedList ) listenersByKey.get( key );
		if ( listeners == null )
			return;

		for ( ListenerCallback listener : (LinkedList<ListenerCallback>) listeners )
			listener.onAdded( key );
	}

	@Override
	public final void onRemoved( final ObservedKey key )
	{
		final LinkedList listeners = ( LinkedList ) listenersByKey.get( key );
		if ( listeners == null )
			return;

		for ( ListenerCallback listener : (LinkedList<ListenerCallback>) listeners )
			listener.onRemoved( key );
	}
}
