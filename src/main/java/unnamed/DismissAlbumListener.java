/*
 * Acts as the negative button of the remote buy-album dialog and only dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissAlbumListener implements DialogInterface.OnClickListener
{

    DismissAlbumListener()
    {
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        UiUtils.dismissDialog(dialog);
    }
}
