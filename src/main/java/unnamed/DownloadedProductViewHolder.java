/*
 * Holds the title, subtitle, progress text, progress bar and icon views of a download row for
 * DownloadedProductAdapter.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;

public final class DownloadedProductViewHolder {
    TextView titleText;
    TextView subtitleText;
    TextView progressText;
    ProgressBar progressBar;
    AutoImageView icon;
}
