/*
 * Stores a folder row's pin choice, setting the tagged FileItemCache to 1 when checked and 0 when
 * unchecked. A null tag, set by FileBrowserAdapter while it restores the check state, makes the
 * change a no-op.
 */
package unnamed;

import android.widget.CompoundButton;

final class ThumbnailCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FileBrowserAdapter adapter;

    ThumbnailCheckListener(final FileBrowserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final FileItemCache item = (FileItemCache) buttonView.getTag();
        if (item != null) {
            if (isChecked) {
                buttonView.getContext();
                item.setPinState(1);
            } else {
                buttonView.getContext();
                item.setPinState(0);
            }
        }
    }
}
