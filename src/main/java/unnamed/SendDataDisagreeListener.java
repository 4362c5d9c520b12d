/*
 * "Disagree" button of the send-data consent dialog. It reports false and closes the dialog
 * without storing anything, so the next request asks again.
 */
package unnamed;

import android.content.DialogInterface;

final class SendDataDisagreeListener implements DialogInterface.OnClickListener {
    private final ConsentCallback callback;

    SendDataDisagreeListener(ConsentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        callback.onConsentResult(false);
        UiUtils.dismissDialog(dialogInterface);
    }
}
