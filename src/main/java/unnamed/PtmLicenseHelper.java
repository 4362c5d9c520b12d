/*
 * Static helpers for two consents stored in the default shared preferences: license acceptance and
 * permission to send data. The send-data flag is cached in static fields. isSendingDataAllowed
 * reads preferences only until the cache is loaded, and setSendDataAccepted updates both the cache
 * and storage. activateSendingData and deactivateSendingData switch the recommendation preferences
 * on or off. requestSendingConsent either reports an earlier consent at once or shows a dialog
 * whose buttons report the choice.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callevex.ptm.R;

public final class PtmLicenseHelper {
    final static String tag = "PTMLicenseHelper";

    /**
     * Cached value, valid only once sendDataLoaded is true.
     */
    protected static boolean sendDataAccepted;
    /**
     * Set by loadSendDataAccepted or setSendDataAccepted, after which isSendingDataAllowed stops
     * reading preferences.
     */
    protected static boolean sendDataLoaded;

    static {
        sendDataAccepted = false;
        sendDataLoaded = false;
    }

    public static void deactivateSendingData(Context context) {
        DebugLog.debug(tag, "deactivateSendingData");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.pref_recommendations_enable_key), false);
        // Both recommendation levels are reset to 0 along with the two switches.
        editor.putLong("com.belmenix.n7player.album_recommendation_level_pref", 0L);
        editor.putLong("com.belmenix.n7player.artist_recommendation_level_pref", 0L);
        editor.putBoolean(context.getString(R.string.pref_recommendations_tracks_key), false);
        // commit writes synchronously, so the settings are stored when this method returns.
        editor.commit();
    }

    public static void activateSendingData(Context context) {
        DebugLog.debug(tag, "activateSendingData");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.pref_recommendations_enable_key), true);
        // Level 3 is both stored and applied to the running ExtraAlbumDownloader singleton; the
        // artist level below is handled the same way.
        editor.putLong("com.belmenix.n7player.album_recommendation_level_pref", 3L);
        ExtraAlbumDownloader.getInstance().setAlbumLimit(3);
        editor.putLong("com.belmenix.n7player.artist_recommendation_level_pref", 3L);
        ArtistRecommendationDownloader.getInstance().setRecommendationLimit(3);
        editor.putBoolean(context.getString(R.string.pref_recommendations_tracks_key), true);
        editor.commit();
    }

    public static void requestSendingConsent(Context context, ConsentCallback callback) {
        // When consent is already recorded, the callback runs at once and no dialog is shown.
        if (isSendingDataAllowed(context)) {
            callback.onConsentResult(true);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.ptm_data_sending_agreement));

        builder.setPositiveButton("Zgadzam się", new SendDataAgreeListener(context, callback));
        builder.setNegativeButton("Nie zgadzam się", new SendDataDisagreeListener(callback));
        // The dialog cannot be cancelled, so it closes only through one of the two buttons, each
        // of which reports a result.
        builder.setCancelable(false);
        AlertDialog ad = builder.create();
        ad.show();
    }

    public static boolean isSendingDataAllowed(Context context) {
        // After the first load, only changes made through setSendDataAccepted or
        // loadSendDataAccepted are seen.
        if (sendDataLoaded) return sendDataAccepted;
        return loadSendDataAccepted(context);
    }

    public static boolean isLicenseAccepted(Context context) {
        // A missing key counts as not accepted.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PTMLicenseHelper.LicenseAccepted",false);
    }

    public static void acceptLicense(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PTMLicenseHelper.LicenseAccepted",true).commit();
    }

    public static boolean loadSendDataAccepted(Context context) {
        // Always rereads storage and overwrites the cache, whatever the cache held.
        sendDataAccepted = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PTMLicenseHelper.SendDataAccepted",false);
        sendDataLoaded = true;
        return sendDataAccepted;
    }

    public static void setSendDataAccepted(Context c, boolean b) {
        sendDataAccepted = b;
        sendDataLoaded = true;
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("PTMLicenseHelper.SendDataAccepted",b).commit();
    }
}
