/*
 * Dismisses its dialog on click; PlaylistDialogs uses it as the cancel button of the new-playlist
 * name dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialogs owner;

    CancelClickListener(PlaylistDialogs owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
                              final int whichButton) {
        UiUtils.dismissDialog(dialog);
    }
}
