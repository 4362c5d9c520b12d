/*
 * Click handler on AccountInfoActivity that opens SubscriptionsActivity with an explicit intent
 * carrying no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.callevex.ptm.ptm.activites.AccountInfoActivity;
import com.callevex.ptm.ptm.activites.SubscriptionsActivity;

public final class SubscriptionsOpenListener implements View.OnClickListener {
    final AccountInfoActivity activity;

    public SubscriptionsOpenListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View button) {
        Intent intent = new Intent(this.activity, SubscriptionsActivity.class);
        this.activity.startActivity(intent);
    }
}
