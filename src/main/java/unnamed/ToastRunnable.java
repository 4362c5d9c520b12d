/*
 * Runnable that shows a long styled toast with the stored message; AlbumArtSaver posts it to the
 * main looper so the toast can be requested from any thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private final Context context;
    private final String message;
    final AlbumArtSaver outer;
    ToastRunnable(final AlbumArtSaver outer, final Context context,
                  final String message) {
        this.outer = outer;
        this.context = context;
        this.message = message;
    }
    @Override
    public final void run() {
        final Toast createStyledToast = ToastHelper.createStyledToast(context, message, Toast.LENGTH_LONG);
        createStyledToast.show();
    }
}
