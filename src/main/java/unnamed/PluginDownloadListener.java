/*
 * "Yes" button of the mode 1 plugin download prompt. It passes the dialog's context to
 * MarketLauncher.openMusixmatch.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class PluginDownloadListener implements DialogInterface.OnClickListener {
    private final Context context;

    PluginDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        MarketLauncher.openMusixmatch(this.context);
    }
}
