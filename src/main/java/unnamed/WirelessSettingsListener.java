/*
 * Dialog button listener that opens the system wireless settings screen through the
 * DataDownloader's context, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.callevex.ptm.update.DataDownloader;

public final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    final DataDownloader downloader;

    public WirelessSettingsListener(DataDownloader downloader) {
        this.downloader = downloader;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DataDownloader.getContext(this.downloader).startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        try {
            // Logs the install_non_market_apps secure setting; if that setting does not exist,
            // SettingNotFoundException is printed instead.
            Logger.debug("tedst", " " + Settings.Secure.getInt(DataDownloader.getContext(this.downloader).getContentResolver(), "install_non_market_apps"));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
}
