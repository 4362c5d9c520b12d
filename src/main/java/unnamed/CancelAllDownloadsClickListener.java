/*
 * Sends a cancel-all action Intent to ProductDownloaderService when the user picks the neutral
 * button of the request-packet dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.callevex.ptm.library.ptminterface.ProductDownloaderService;

final class CancelAllDownloadsClickListener implements DialogInterface.OnClickListener
{

    CancelAllDownloadsClickListener(Context context)
    {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        // Clearing this flag lets showRequestPacketDialog show its dialog again later.
        DialogFactory.subscriptionDialogShown = false;
        Intent intent = new Intent(context, ProductDownloaderService.class);
        intent.setAction("n7mobile.ProductDownloaderService.CancelAll");
        context.startService(intent);
    }

    private final Context context;
}
