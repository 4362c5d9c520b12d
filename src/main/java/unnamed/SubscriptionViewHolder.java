/*
 * Holds the name, limit and price text views of a subscription product row.
 */
package unnamed;

import android.widget.TextView;

public final class SubscriptionViewHolder {
    TextView nameText;
    TextView limitText;
    TextView priceText;
}
