package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.Toast;

import com.callevex.ptm.R;

/**
 * Connectivity checks that warn the user with a styled toast when there is no connected network.
 */
public final class NetworkUtil {

	/** Pause between two consecutive toasts - 5 min */
	private static final long NO_INTERNET_TOAST_PAUSE = 300000;

	/**
	 * Uptime of the last warning; 0 means no warning has been shown yet. It is static, so the
	 * limit applies across all callers in the process.
	 */
	private static long lastWarningTime = 0;

	/**
	 * Show a toast about no connection under specified intervals, if there is
	 * no connection found right now.
	 *
	 * @param context
	 *            if null IllegalArgumentException will be thrown
	 * @return true if a network connection is available
	 */
	public static boolean checkNetworkAndWarn(final Context context) {
		if (context == null)
			throw new IllegalArgumentException("Context cannot be null!");
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
		// No active network, or a network that is not yet connected, both count as offline.
		if (netinfo == null || !netinfo.isConnected()) {
			// Rate limit: at most one toast per 5 minutes of uptime. The method still returns
			// false on every offline call.
			if (lastWarningTime == 0
					|| SystemClock.uptimeMillis() > lastWarningTime
							+ NO_INTERNET_TOAST_PAUSE) {
				lastWarningTime = SystemClock.uptimeMillis();
				final Toast toast = ToastHelper.createStyledToast(context,
						context.getString(R.string.phonesettings_no_internet),
						Toast.LENGTH_SHORT);
				toast.show();
			}
			return false;
		} else {
			return true;
		}
	}

    /**
     * Show a toast about no connection.
     *
     * @param context
     *            if null IllegalArgumentException will be thrown
     * @return true if a network connection is available
     */
    public static boolean checkNetworkAndNotify(final Context context) {
        // Unlike checkNetworkAndWarn, this has no rate limit and toasts on every offline call.
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null!");
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
        if (netinfo == null || !netinfo.isConnected()) {
            final Toast toast = ToastHelper.createStyledToast(context,
                    context.getString(R.string.phonesettings_no_internet),
                    Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else {
            return true;
        }
    }
}
