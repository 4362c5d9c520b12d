/*
 * "Agree" button of the send-data consent dialog. It turns on the recommendation settings when
 * needed, stores the consent and reports true to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

// Alert Dialog ClickListeners
final class SendDataAgreeListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final ConsentCallback callback;

    SendDataAgreeListener(Context context, ConsentCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // This reads storage rather than the cache, and the read also refreshes the cached flag.
        if ( !PtmLicenseHelper.loadSendDataAccepted(this.context) ) {
            // Sending data was not accepted before, so enable the related settings
            PtmLicenseHelper.activateSendingData(this.context);
        }
        // Stored after the settings change, so the check above still saw the earlier value.
        PtmLicenseHelper.setSendDataAccepted(this.context, true);
        callback.onConsentResult(true);
    }
}
