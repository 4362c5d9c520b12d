/*
 * Replaces the account info view with the message layout showing the could-not-log-in text. Same
 * steps as ConnectionErrorRunnable, with a different string resource.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;

public final class LoginErrorRunnable implements Runnable {
    final AccountInfoActivity activity;

    public LoginErrorRunnable(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.mainLayout.setVisibility(View.GONE);
        this.activity.messageLayout.setVisibility(View.VISIBLE);
        this.activity.messageText.setText(this.activity.getString(R.string.ptm_couldnt_login));
    }
}
