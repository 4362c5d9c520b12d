/*
 * Dialog button handler that stores true through owner.saveMissingPreference and then calls
 * owner.startDownload with true; unlike the cancel handler it does not dismiss the dialog itself.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class AlbumArtDialogConfirmListener implements DialogInterface.OnClickListener {

    final AlbumArtUtils owner;

    private final Context context;

    AlbumArtDialogConfirmListener(AlbumArtUtils albumArtUtils1, Context context1) {
        owner = albumArtUtils1;
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.saveMissingPreference(context, true);
        owner.startDownload(context, true);
    }
}
