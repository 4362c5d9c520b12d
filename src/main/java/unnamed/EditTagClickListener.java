/*
 * Handles the tag editor's save click: with no tag in the adapter it closes the activity at once,
 * otherwise it starts saving only if the fields pass validation.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.info.tags.ActivityEditTag;

public final class EditTagClickListener implements View.OnClickListener {
    final ActivityEditTag activity;

    public EditTagClickListener(ActivityEditTag activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (ActivityEditTag.getTagAdapter(activity).getTag() == null) {
            activity.finish();
            return;
        }

        // When validation fails, the activity stays open and nothing is saved.
        if (ActivityEditTag.validateFields(activity)) {
            ActivityEditTag.startSaving(activity);
        }
    }
}
