/*
 * Acts as the negative button of the request-packet dialog. It clears the guard flag so the dialog
 * can appear again, then dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

final class NotNowCancelDownloadListener implements DialogInterface.OnClickListener
{

    NotNowCancelDownloadListener()
    {
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        DialogFactory.subscriptionDialogShown = false;
        UiUtils.dismissDialog(dialog);
    }
}
