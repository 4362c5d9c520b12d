/*
 * Dialog button handler that stores false through owner.saveMissingPreference for its context and
 * then dismisses the dialog, without starting any download.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class AlbumArtDialogCancelListener implements DialogInterface.OnClickListener {

    final AlbumArtUtils owner;

    private final Context context;

    AlbumArtDialogCancelListener(AlbumArtUtils albumArtUtils1, Context context1) {
        owner = albumArtUtils1;
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.saveMissingPreference(context, false);
        UiUtils.dismissDialog(dialog);
    }
}
