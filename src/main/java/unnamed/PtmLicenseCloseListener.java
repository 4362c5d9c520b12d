package unnamed;

import android.view.View;

import com.callevex.ptm.license.ActivityPTMLicense;

/**
 * Listener that closes the license activity.
 */
public final class PtmLicenseCloseListener implements View.OnClickListener {
    final ActivityPTMLicense license;

    /**
     * Creates a {@link PtmLicenseCloseListener} instance.
     * @param ptmLicense {@link ActivityPTMLicense} which will hold the button.
     */
    public PtmLicenseCloseListener(ActivityPTMLicense ptmLicense) {
        this.license = ptmLicense;
    }

    @Override
    public final void onClick(final View view) {
        // Only finishes this activity; the license flag stays unset, so the screen appears again
        // on the next start.
        this.license.finish();
    }
}
