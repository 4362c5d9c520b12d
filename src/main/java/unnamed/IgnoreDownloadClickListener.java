/*
 * Acts as the negative button of the force-download dialog. It sends ProductDownloaderService an
 * IgnoreDownload Intent carrying the product's local id, so that product is not force-downloaded.
 * The dialog itself is not dismissed here.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.callevex.ptm.library.ptminterface.ProductDownloaderService;

final class IgnoreDownloadClickListener implements DialogInterface.OnClickListener
{

    IgnoreDownloadClickListener(Context context, Long productLocalId)
    {
        this.context = context;
        this.productLocalId = productLocalId;
    }

    public final void onClick(DialogInterface dialog, int i)
    {
        Intent intent = new Intent(context, ProductDownloaderService.class);
        intent.setAction("n7mobile.ProductDownloaderService.IgnoreDownload");
        intent.putExtra("ProductLocalId", productLocalId);
        context.startService(intent);
    }

    private final Context context;
    private final Long productLocalId;
}
