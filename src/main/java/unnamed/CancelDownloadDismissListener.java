/*
 * Negative-button handler of the same cancel-download dialog. It logs the choice and closes the
 * dialog without contacting the download service.
 */
package unnamed;

import android.content.DialogInterface;

import com.callevex.ptm.ptm.activites.ActivityManageProductDownloadList;

public final class CancelDownloadDismissListener implements DialogInterface.OnClickListener {
    final ActivityManageProductDownloadList activity;

    public CancelDownloadDismissListener(ActivityManageProductDownloadList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        DebugLog.debug("ActivityManageProductDownloadList", "onItemClick -> Cancel");
        UiUtils.dismissDialog(dialog);
    }
}
