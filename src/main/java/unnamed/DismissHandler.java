/*
 * Handler that dismisses its dialog on its looper's thread whenever any message arrives; the
 * message's content is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DismissHandler extends Handler
{
    private final DialogInterface dialog;

    DismissHandler( final Looper looper, final DialogInterface dialog )
    {
        super( looper );

        this.dialog = dialog;
    }

    @Override
    public final void handleMessage( final Message msg )
    {
        // An IllegalArgumentException from dismiss is swallowed, so it never escapes into the
        // looper.
        try
        {
            dialog.dismiss();
        }
        catch ( final IllegalArgumentException e )
        {
            // do nothing
        }
    }
}
