package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.callevex.ptm.R;
import com.callevex.ptm.license.ActivityLicense;
import com.callevex.ptm.license.ActivityOpenSources;

/**
 * ClickListener that opens the Sherlock license text.
 */
public final class SherlockLicenseClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Kept but never read in this class; the activity is started through context instead.
     */
    final ActivityOpenSources sources;
    private final Context context;

    /**
     * Creates a {@link SherlockLicenseClickListener} instance that will use a given
     * {@link Context} to start {@link ActivityLicense}.
     *
     * @param sources {@link ActivityOpenSources} instance
     * @param context {@link Context} used to launch {@link ActivityLicense}
     */
    public SherlockLicenseClickListener(final ActivityOpenSources sources,
                                        final Context context) {
        this.sources = sources;
        this.context = context;
    }

    /**
     * Opens the Sherlock license text.
     */
    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // The license text is read here and passed whole as the "text" extra, so ActivityLicense
        // shows it without reading the resource again.
        String text = ActivityLicense.readRawResource(context, R.raw.license_sherlock);
        Intent intent = new Intent(this.context, ActivityLicense.class);
        intent.putExtra("text", text);
        this.context.startActivity(intent);
        // Returning true marks the click as handled, so the preference does not run its own
        // default action.
        return true;
    }
}
