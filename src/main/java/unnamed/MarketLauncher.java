/*
 * Sends the user to store pages by package id, switched by the static mode. MODE_MARKET, the
 * default, opens a market page. MODE_TEXT shows a download toast for the two other apps, and for
 * this app it tries the samsungapps: product page. openMarketPage tries the market: URI and falls
 * back to the https web page when nothing handles it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callevex.ptm.R;

/**
 * Opens Play Market pages for related apps.
 *
 */

public final class MarketLauncher {
    private final static int MODE_MARKET = 1;
    private final static int MODE_TEXT = 2;
    /**
     * Public and mutable. A value other than 1 or 2 matches no case, so every open method then
     * does nothing.
     */
    public static int mode = MODE_MARKET;

    public static void openMusixmatch(Context context) {
        switch (mode) {
            case MODE_MARKET:
                openMarketPage(context, "com.musixmatch.android.lyrify");
                break;
            case MODE_TEXT:
                ToastHelper.makeToast(context, R.string.musicxmatch_download).show();
                break;
        }
    }

    public static void openLastFm(Context context) {
        switch (mode) {
            case MODE_MARKET:
                openMarketPage(context, "fm.last.android");
                break;
            case MODE_TEXT:
                ToastHelper.makeToast(context, R.string.lastfm_download).show();
                break;
        }
    }

    public static void openAppPage(Context context) {
        // The application context's package name is this app's own id, so the page shown is its
        // own listing.
        final String packageId = context.getApplicationContext().getPackageName();

        switch (mode) {
            case MODE_MARKET:
                openMarketPage(context, packageId);
                break;
            case MODE_TEXT:
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageId));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
                    // Activity. The other flags reuse an existing task top and reach stopped
                    // packages.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Falls back to the market flow when no app handles the samsungapps: scheme.
                    Logger.info("TAG", "Cannot find Samsung Apps. Fallbacking to AM");
                    openMarketPage(context, packageId);
                }
                break;
        }
    }

    private static void openMarketPage(Context context, String packageId) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageId);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException ex) {
            Uri marketUri = Uri.parse("https://market.android.com/details?id=" + packageId);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            context.startActivity(marketIntent);
        }
    }
}
