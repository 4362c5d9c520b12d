/*
 * Main-thread handler that calls notifyDataSetChanged on an adapter for any message. It holds the
 * adapter weakly, so pending messages don't keep it alive, and once the adapter is collected,
 * messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.lang.ref.WeakReference;

public final class WeakAdapterHandler extends Handler
{
	private final WeakReference adapterRef;

	public WeakAdapterHandler( final AbsDataAdapter adapter )
	{
		super( Looper.getMainLooper() );
		adapterRef = new WeakReference( adapter );
	}

	@Override
	public final void handleMessage( final Message msg )
	{
		final AbsDataAdapter adapter = ( AbsDataAdapter ) adapterRef.get();
		if ( adapter != null )
			adapter.notifyDataSetChanged();
	}
}
