/*
 * When run, opens the subscription activation dialog over the given activity. It shows a dialog,
 * so it has to run on the UI thread.
 */
package unnamed;

import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

public final class SubscriptionsReloader implements Runnable {
    final SubscriptionsActivity activity;

    public SubscriptionsReloader(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DialogFactory.showSubscriptionActivationDialog(this.activity);
    }
}
