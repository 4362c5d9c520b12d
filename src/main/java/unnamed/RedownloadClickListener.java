/*
 * Acts as the OK handler of the redownload-all dialog. It resets the attempt counter to 0 and
 * starts a redownload with the flag set to false.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class RedownloadClickListener implements DialogInterface.OnClickListener
{

    RedownloadClickListener(Context context)
    {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        DialogFactory.redownloadAttempts = 0;
        DialogFactory.performRedownload(context, false);
    }

    private final Context context;
}
