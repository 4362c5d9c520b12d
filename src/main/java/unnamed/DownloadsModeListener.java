/*
 * Switches AccountInfoActivity to downloads mode when its button becomes checked: it sets the
 * mode, swaps in the downloads adapter and installs a DownloadItemClickListener. Unchecking does
 * nothing here, because PackagesModeListener handles the opposite switch.
 */
package unnamed;

import android.widget.CompoundButton;

import com.callevex.ptm.ptm.activites.AccountInfoActivity;

/**
 * Listener that catches switching list between packages and downloads.
 */
public final class DownloadsModeListener implements CompoundButton.OnCheckedChangeListener {
    final AccountInfoActivity activity;

    public DownloadsModeListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            activity.mode = AccountInfoActivity.Mode.DOWNLOADS;
            activity.setListAdapter(activity.downloadsAdapter);
            // A new listener is created on each switch and replaces whatever item click handler
            // the list held.
            AccountInfoActivity.getListViewOf(this.activity).setOnItemClickListener(new DownloadItemClickListener(this));
        }
    }
}
