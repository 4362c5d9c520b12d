/*
 * When run, hands a new list to the subscriptions activity's adapter; a null list is ignored and
 * the old rows stay. setItems notifies the list, so this has to run on the UI thread.
 */
package unnamed;

import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

import java.util.LinkedList;

public final class SubscriptionListUpdater implements Runnable {
    final SubscriptionsActivity activity;
    private final LinkedList list;

    public SubscriptionListUpdater(SubscriptionsActivity activity,
            LinkedList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        if (list != null) {
            this.activity.adapter.setItems(list);
        }
    }
}
