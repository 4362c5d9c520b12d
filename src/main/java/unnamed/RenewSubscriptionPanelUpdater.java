/*
 * Fills the activity's subscription panel with the renewal title and a limit text, makes it
 * visible, and records the flag on the activity. It changes views, so it has to run on the UI
 * thread.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

public final class RenewSubscriptionPanelUpdater implements Runnable {
    final SubscriptionsActivity activity;
    private final boolean show;
    private final String limitText;

    public RenewSubscriptionPanelUpdater(final SubscriptionsActivity activity,
            final String limitText) {
        this.activity = activity;
        this.show = true;
        this.limitText = limitText;
    }

    @Override
    public final void run() {
        if (show) {
            ((TextView) this.activity.subscriptionLayout
                    .findViewById(R.id.name_text)).setText(this.activity
                            .getString(R.string.ptm_renew_subscription));
            final TextView limitView = ((TextView) this.activity.subscriptionLayout
                    .findViewById(R.id.limit_text));
            // A null limit text is replaced by a fixed fallback literal, so the view is never left
            // blank.
            limitView.setText(this.limitText != null ? this.limitText : "nieznana");
            limitView.setVisibility(View.VISIBLE);
            this.activity.subscriptionLayout.setVisibility(View.VISIBLE);
        }
        else if (this.activity.hasSubscription) {
            this.activity.subscriptionLayout.setVisibility(View.GONE);
        }
        // The activity's hasSubscription flag is set to show on every run, after the views are
        // updated.
        this.activity.hasSubscription = show;
    }
}
