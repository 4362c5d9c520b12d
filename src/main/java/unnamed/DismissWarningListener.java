/*
 * Acts as the negative button of the download-confirm dialog and only dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissWarningListener implements DialogInterface.OnClickListener
{

    DismissWarningListener()
    {
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        UiUtils.dismissDialog(dialog);
    }
}
