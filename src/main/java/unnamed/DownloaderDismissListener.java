/*
 * Button listener that closes its dialog with UiUtils.dismissDialog regardless of which button
 * fired, holding the DataDownloader passed at construction in a field.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.ptm.update.DataDownloader;

public final class DownloaderDismissListener implements DialogInterface.OnClickListener {
    final DataDownloader downloader;

    public DownloaderDismissListener(DataDownloader downloader) {
        this.downloader = downloader;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        UiUtils.dismissDialog(dialogInterface);
    }
}
