package unnamed;

import android.view.View;

import com.callevex.ptm.license.ActivityPTMLicense;

/**
 * Listener called when user accepts the license.
 */
public final class PtmLicenseAcceptListener implements View.OnClickListener {
    final ActivityPTMLicense license;

    /**
     * Creates a {@link PtmLicenseAcceptListener} instance.
     * @param license {@link ActivityPTMLicense} which will hold the button.
     */
    public PtmLicenseAcceptListener(ActivityPTMLicense license) {
        this.license = license;
    }

    @Override
    public final void onClick(final View view) {
        // The license flag is stored before anything else, so the license screen is skipped on
        // later starts even if the steps below fail.
        PtmLicenseHelper.acceptLicense(this.license);

        // The checkbox state becomes the stored sending choice; leaving it unchecked also resets
        // every recommendation setting.
        boolean send = ActivityPTMLicense.getDataAgreementCheckBox(this.license).isChecked();
        PtmLicenseHelper.setSendDataAccepted(this.license, send);
        if (!send) PtmLicenseHelper.deactivateSendingData(this.license.getApplicationContext());

        // Moves on only after both flags are committed.
        ActivityPTMLicense.proceedToMain(this.license);
    }
}
