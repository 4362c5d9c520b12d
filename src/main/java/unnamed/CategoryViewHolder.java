/*
 * Holds the icon and title views of one category row for CategoryAdapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class CategoryViewHolder {

    protected CategoryViewHolder() {
        icon = null;
        name = null;
    }

    ImageView icon;
    TextView name;
}
