/*
 * Process-wide coordinator for update checks. checkForUpdates throttles checks by a stored
 * timestamp and starts a background thread, which calls hasNewVersion to parse the server list and
 * keep its newest entry in latestInfo. isCriticalUpdate and getUpdateType read that cached entry,
 * so they return false and TYPE_UNKNOWN until a check succeeds. downloadUpdate acts on the list's
 * first entry.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;
import com.callevex.ptm.update.DataDownloader;
import com.callevex.ptm.update.PhoneSettings;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class UpdateManager {
    private static UpdateManager instance;
    /**
     * Replaced on each check; index 0 is the newest entry because parseUpdates sorts the list.
     */
    private ArrayList updateList;
    UpdateInfo latestInfo = null;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Returns true only when the newest listed versionCode exceeds the installed one, for example
     * installed 10 and listed 11. A null result or an empty list throws inside the try, so the
     * method returns false and latestInfo keeps its earlier value.
     */
    public final boolean hasNewVersion(Context context) {
        boolean z;
        try {
            Logger.info("UpdateManager", "getting new version info");
            UpdateInfoParser updateInfoParser = new UpdateInfoParser(UpdateUrlBuilder.buildUpdateUrl(context));
            if (this.updateList != null) {
                this.updateList.clear();
            }
            this.updateList = updateInfoParser.parseUpdates();
            this.latestInfo = (UpdateInfo) this.updateList.get(0);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
            Logger.info("UpdateManager", "xml versionCode: " + this.latestInfo.versionCode);
            Logger.info("UpdateManager", "xml pack: " + this.latestInfo.packageName);
            Logger.info("UpdateManager", "xml info: " + this.latestInfo.info);
            z = packageInfo.versionCode < this.latestInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public final boolean isCriticalUpdate(Context context) {
        if (this.latestInfo == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
            // Critical when the installed code is at or below reqForVersionCode: with a required
            // code of 12, installed 12 is critical and 13 is not.
            if (packageInfo.versionCode <= this.latestInfo.requiredVersionCode) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final int getUpdateType() {
        return this.latestInfo != null ? this.latestInfo.updateType : UpdateInfo.TYPE_UNKNOWN;
    }

    public final void downloadUpdate(Activity activity, boolean critical) {
        try {
            UpdateInfo updateInfo = null;
            if (this.updateList != null) {
                updateInfo = (UpdateInfo) this.updateList.get(0);
            }
            if (updateInfo != null) {
                if (updateInfo.updateType == UpdateInfo.TYPE_MARKET) {
                    MarketLauncher.openAppPage(activity);
                    // Sleeps three seconds on the calling thread after launching the store page,
                    // then finishes the activity.
                    Thread.sleep(3000L);
                    activity.finish();
                } else {
                    String str = updateInfo.apkLink;
                    try {
                        // The APK is written to nplayer/update.apk under external storage; a null
                        // or malformed apkLink throws from new URL and is printed here.
                        File file = new File(Environment.getExternalStorageDirectory() + "/nplayer/update.apk");
                        DataDownloader dataDownloader = new DataDownloader();
                        if (critical) {
                            dataDownloader.setup(activity, new DataDownloader.DownloadSettings(new URL(str), activity.getString(R.string.update_title), activity.getString(R.string.update_text), file, false, true));
                        } else {
                            dataDownloader.setup(activity, new DataDownloader.DownloadSettings(new URL(str), activity.getString(R.string.update_title), activity.getString(R.string.update_text), file, false, false));
                        }
                        // The download starts only if checkConnection returns true for TYPE_NVM.
                        if (dataDownloader.checkConnection(activity, PhoneSettings.ConnType.TYPE_NVM)) {
                            dataDownloader.execute(null, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final synchronized void checkForUpdates(Activity activity) {
        // Checks at most once per 34,560,000 ms (9.6 hours); a missing update_check preference
        // reads as 0, so the first call always checks.
        if (new Date().getTime() - new Date(PreferenceManager.getDefaultSharedPreferences(activity).getLong("update_check", 0L)).getTime() > 34560000L) {
            Logger.info("UpdateManager", "Checking update...");
            long time = Calendar.getInstance().getTime().getTime();
            // The timestamp is saved before the check runs, so a check that fails still waits out
            // the full interval.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("update_check", time).commit();
            // Created here, so the handler binds to this caller's looper and the result dialogs
            // appear on that thread.
            UpdateHandler updateHandler = new UpdateHandler(this);
            new QueueThread(new UpdateCheckRunnable(this, activity, updateHandler), "Updater").start();
        }
    }
}
