/*
 * Keeps a row's child views so a recycled row is rebound without new lookups; FileBrowserAdapter
 * fills it in createItemView and reads it back from the row tag.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;

public final class ItemViewHolder {
    AutoImageView thumbnail = null;
    TextView name = null;
    TextView description = null;
    TextView description2 = null;
    CheckBox checkBox = null;
    RelativeLayout root = null;

    protected ItemViewHolder() {
        /* Just to overwrite the visibility of this default constructor */
    }
}
