/*
 * Pushes a fetched account entry and a package list into the views of an AccountInfoActivity when
 * run. The entry is also kept in the activity's static cachedResult, and each text view is filled
 * only if it exists. Either argument may be null, and then that half of the update is skipped.
 */
package unnamed;

import com.callevex.ptm.ptm.activites.AccountInfoActivity;

import java.util.LinkedList;

public final class AccountInfoUpdater implements Runnable {
    final AccountInfoActivity activity;

    private final CachedEntry entry;
    private final LinkedList list;

    public AccountInfoUpdater(AccountInfoActivity activity, CachedEntry entry, LinkedList list) {
        this.activity = activity;
        this.entry = entry;
        this.list = list;
    }

    @Override
    public final void run() {
        if (entry != null) {
            // Stored before any view is touched, so the entry is cached even when every text view
            // below is null.
            AccountInfoActivity.cachedResult = entry;
            if (this.activity.isActiveText != null) {
                String text = this.entry.enabled ? "TAK" : "NIE";
                this.activity.isActiveText.setText(text);
            }

            if (this.activity.msisdnText != null) {
                // A null name shows a fixed placeholder instead of an empty field.
                String text = this.entry.name != null ? this.entry.name : "brak";
                this.activity.msisdnText.setText(text);
            }

            if (this.activity.remainingLimitText != null) {
                // The timestamp is shown as its decimal string, e.g. 1500 becomes "1500".
                String text = String.valueOf(this.entry.timestamp);
                this.activity.remainingLimitText.setText(text);
            }

            if (this.activity.contractNameText != null) {
                String text = this.entry.url;
                this.activity.contractNameText.setText(text);
            }
        }

        // This runs independently of the entry, so a package list alone still refreshes the
        // adapter.
        if (list != null) {
            this.activity.packagesAdapter.setItems(this.list);
        }
    }
}
