/*
 * Replaces the account info view of an AccountInfoActivity with the message layout, showing the
 * could-not-connect-to-server text.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;

public final class ConnectionErrorRunnable implements Runnable {
    final AccountInfoActivity activity;

    public ConnectionErrorRunnable(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // GONE rather than INVISIBLE, so the hidden layout takes no space.
        this.activity.mainLayout.setVisibility(View.GONE);
        this.activity.messageLayout.setVisibility(View.VISIBLE);
        this.activity.messageText.setText(this.activity.getString(R.string.ptm_couldnt_connect_to_the_server));
    }
}
