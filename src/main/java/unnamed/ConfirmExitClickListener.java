/*
 * Acts as the Yes handler of the wait-for-scanner dialog and reports true to the ExitCallback.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmExitClickListener implements DialogInterface.OnClickListener
{

    ConfirmExitClickListener(ExitCallback callback)
    {
        this.callback = callback;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        callback.onResult(true);
    }

    private final ExitCallback callback;
}
