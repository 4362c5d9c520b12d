/*
 * Acts as the No handler of the wait-for-scanner dialog. It reports false to the ExitCallback
 * before dismissing.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitCancelClickListener implements DialogInterface.OnClickListener
{

    ExitCancelClickListener(ExitCallback callback)
    {
        this.callback = callback;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        // The callback hears the answer before the dialog closes.
        callback.onResult(false);
        UiUtils.dismissDialog(dialog);
    }

    private final ExitCallback callback;
}
