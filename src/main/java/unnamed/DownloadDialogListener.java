/*
 * Dialog click handler that dismisses the clicked dialog through UiUtils.dismissDialog, whichever
 * button index i is passed in.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.ptm.update.DataDownloader;

public final class DownloadDialogListener implements android.content.DialogInterface.OnClickListener {

    final DataDownloader downloader;

    public DownloadDialogListener(DataDownloader datadownloader) {
        downloader = datadownloader;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        UiUtils.dismissDialog(dialoginterface);
    }
}
