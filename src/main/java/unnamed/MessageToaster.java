/*
 * When run, shows a short styled toast with a fixed message over the subscriptions activity. It
 * creates and shows a view, so it has to run on the UI thread.
 */
package unnamed;

import android.widget.Toast;

import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

public final class MessageToaster implements Runnable {
    final SubscriptionsActivity activity;
    private final String message;

    public MessageToaster(SubscriptionsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        ToastHelper.createStyledToast(this.activity, this.message, Toast.LENGTH_SHORT).show();
    }
}
