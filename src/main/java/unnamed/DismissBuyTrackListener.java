/*
 * Acts as the negative button of the buy-track dialog and only dismisses it.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissBuyTrackListener implements DialogInterface.OnClickListener
{

    DismissBuyTrackListener()
    {
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        UiUtils.dismissDialog(dialog);
    }
}
