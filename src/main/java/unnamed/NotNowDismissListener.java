/*
 * Acts as the negative button of the go-to-subscriptions dialog and only dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

final class NotNowDismissListener implements DialogInterface.OnClickListener
{

    NotNowDismissListener()
    {
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        UiUtils.dismissDialog(dialog);
    }
}
