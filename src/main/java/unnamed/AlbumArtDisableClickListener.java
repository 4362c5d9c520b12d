/*
 * Dialog button handler that saves false with AlbumArtUtils.savePhonePreference and then calls
 * owner.startDownload with the flag captured at construction, so the preference is stored before
 * the download step it leads to runs.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class AlbumArtDisableClickListener implements DialogInterface.OnClickListener {

    final AlbumArtUtils owner;

    private final Context context;

    private final boolean enabled;

    AlbumArtDisableClickListener(AlbumArtUtils albumArtUtils1, Context context1, boolean flag) {
        owner = albumArtUtils1;
        context = context1;
        enabled = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlbumArtUtils.savePhonePreference(context, false);
        owner.startDownload(context, enabled);
    }
}
