/*
 * Main-looper Handler that resumes or pauses Main's surface view depending on the message code. It
 * holds the activity only weakly, so queued messages don't keep it alive, and once the activity is
 * collected, messages are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callevex.ptm.glscreen.Main;

import java.lang.ref.WeakReference;

public final class MainActivityHandler extends Handler
{
    private final WeakReference activityRef;
    
    public MainActivityHandler(final Main activity)
    {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }
    
    @Override
    public final void handleMessage(final Message msg)
    {
        final Main activity = (Main) activityRef.get();
        if (activity != null)
        {
            // A what of 1 resumes; any other value pauses.
            if (msg.what == 1) Main.getSurfaceView(activity).onResume();
            else Main.getSurfaceView(activity).onPause();
        }
    }
}
