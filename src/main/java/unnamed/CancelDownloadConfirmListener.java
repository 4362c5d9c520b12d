/*
 * Positive-button handler of the cancel-download confirmation in
 * ActivityManageProductDownloadList. It asks ProductDownloaderService to cancel one request, then
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.callevex.ptm.library.ptminterface.ProductDownloaderService;
import com.callevex.ptm.ptm.activites.ActivityManageProductDownloadList;

public final class CancelDownloadConfirmListener implements DialogInterface.OnClickListener {
    final ActivityManageProductDownloadList activity;

    private final ProductDownloaderService.DownloadRequest request;

    public CancelDownloadConfirmListener(ActivityManageProductDownloadList activity, ProductDownloaderService.DownloadRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        DebugLog.debug("ActivityManageProductDownloadList", "onItemClick -> OK");
        Intent intent = new Intent(this.activity, ProductDownloaderService.class);
        // The action string tells the service what to do, and the remote product ID extra tells it
        // which request. startService starts the service if it is not already running.
        intent.setAction("n7mobile.ProductDownloaderService.CancelRequest");
        intent.putExtra("ProductRemoteId", this.request.mProductRemoteID);
        this.activity.startService(intent);
        // The dialog is dismissed only after the cancel intent has been sent.
        UiUtils.dismissDialog(dialog);
    }
}
