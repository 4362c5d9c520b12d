/*
 * Reverses the error runnables: it shows the account info layout and hides the message layout.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.ptm.activites.AccountInfoActivity;

public final class ShowAccountInfoRunnable implements Runnable {
    final AccountInfoActivity activity;

    public ShowAccountInfoRunnable(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both visibilities are set, so the result does not depend on which error screen was
        // showing before.
        this.activity.mainLayout.setVisibility(View.VISIBLE);
        this.activity.messageLayout.setVisibility(View.GONE);
    }
}
