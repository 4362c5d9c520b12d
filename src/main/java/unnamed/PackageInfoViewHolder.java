/*
 * Holds the name, remaining-limit and two validity text views of a package row.
 */
package unnamed;

import android.widget.TextView;

public final class PackageInfoViewHolder {
    TextView nameText;
    TextView limitText;
    TextView validFromText;
    TextView validToText;
}
