/*
 * Acts as the negative button of the redownload-all dialog and only dismisses that dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissRedownloadListener implements DialogInterface.OnClickListener
{

    DismissRedownloadListener()
    {
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        UiUtils.dismissDialog(dialog);
    }
}
