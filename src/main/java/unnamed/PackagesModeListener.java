/*
 * Switches AccountInfoActivity back to packages mode when its button becomes checked. It is the
 * counterpart of DownloadsModeListener, and unchecking does nothing here.
 */
package unnamed;

import android.widget.CompoundButton;

import com.callevex.ptm.ptm.activites.AccountInfoActivity;

/**
 * Listener that catches switching list between packages and downloads.
 */
public final class PackagesModeListener implements CompoundButton.OnCheckedChangeListener {
    final AccountInfoActivity activity;

    public PackagesModeListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            activity.mode = AccountInfoActivity.Mode.PACKAGES;
            // The item click handler is removed before the adapter swap, so package rows do not
            // trigger the downloads handler.
            AccountInfoActivity.getListViewOf(this.activity).setOnItemClickListener(null);
            activity.setListAdapter(activity.packagesAdapter);
        }
    }
}
