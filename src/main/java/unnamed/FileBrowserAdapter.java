/*
 * Binds FileItemCache entries to file-browser rows: name, two descriptions, an icon with an
 * optional thumbnail, and a pin checkbox for folder items. Descriptions and thumbnails are
 * requested with the adapter's AdapterHandler and the row index. An AdapterHandler message
 * carrying an index leads to refreshItem, which rebinds that row only while it is on screen.
 * release detaches the list so later messages change nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsCustomAdapter;

import java.util.List;

public final class FileBrowserAdapter extends AbsCustomAdapter {

	private AdapterHandler handler;
	/**
	 * Read by AdapterHandler; once false, refresh messages are ignored.
	 */
	boolean active = false;

	public FileBrowserAdapter(final Activity activity, final ListView listView,
			final List<FileItemCache> list) {
		super(activity, list, false);
		this.listView = listView;
		active = true;
		setNormalLayout(R.layout.row_filebrowser);
		setErrorView(R.layout.albumartsearch_grid_item_error);
		setLoadingView(R.layout.albumartsearch_grid_item_loading);
		handler = new AdapterHandler(this);
	}

	/**
	 * Its null initializer runs before the constructor body, so the constructor's assignment is
	 * kept despite this declaration's position.
	 */
	private ListView listView = null;


	@Override
	protected final void bindViewHolder(final int idx, final Object view, final Object item) {
		bindItem(idx, (ItemViewHolder) view, (FileItemCache) item);
	}

	@Override
	protected final Object createItemView(final int index, final View row) {
		final ItemViewHolder itemViewHolder = new ItemViewHolder();
        itemViewHolder.thumbnail = (AutoImageView) row.findViewById(R.id.filebrowser_list_img);
        itemViewHolder.name = (TextView) row.findViewById(R.id.filebrowser_list_name);
        itemViewHolder.description = (TextView) row.findViewById(R.id.filebrowser_list_description);
        itemViewHolder.description2 = (TextView) row.findViewById(R.id.filebrowser_list_description2);
        itemViewHolder.checkBox = (CheckBox) row.findViewById(R.id.selection_item);
        itemViewHolder.root = (RelativeLayout) row.findViewById(R.id.filebrowser_list_root);

		return itemViewHolder;
	}

	/**
	 * After this call, refreshItem returns without touching any view.
	 */
	public final void release() {
		active = false;
		if (!active)
			listView = null;
	}

	protected final void refreshItem(final int index) {
		if (listView != null) {
			// Only rows on screen have a child view, found by offset from the first visible row;
			// for example, first visible 10 and index 12 give child 2.
			if (index >= listView.getFirstVisiblePosition()
					&& index <= listView.getLastVisiblePosition()) {
				final View view = listView.getChildAt(index
						- listView.getFirstVisiblePosition());
				if (view != null) {
					bindItem(index, (ItemViewHolder) view.getTag(),
                            (FileItemCache) getItem(index));
				}
			}
		}
	}

    /**
     * Every field is rebound, since a recycled row still shows the previous item's data.
     */
    private void bindItem(final int index, final ItemViewHolder holder, final FileItemCache item) {
        holder.name.setText(item.getFile().getName());
        holder.description.setText(item.getDescription(handler, index));
        holder.description2.setText(item.getDescription2(handler, index));
        final String thumb = item.getThumbPath(handler, index);
        Logger.debug("AdapterFragmentFolders", "Pos: " + index + " setting thumb("
                        + item.getType() + "):" + (thumb == null ? "null" : thumb));
        // The type icon is set first and also as the placeholder; a thumbnail URL, if any, is then
        // given with the "file:/" prefix.
        holder.thumbnail.setImageResource(item.getIconResource());
        holder.thumbnail.setPlaceholder(item.getIconResource());
        if (thumb != null) {
            holder.thumbnail.setImageUrl("file:/" + thumb);
        } else {
            holder.thumbnail.setImageUrl((String) null);
        }
        final CheckBox checkBox = holder.checkBox;
        if (item.isShowingFolder()) {
            checkBox.setVisibility(View.VISIBLE);

            checkBox.getContext();
            final int pinState = item.getPinState();
            /*
                * To prevent OnCheckChanged event being triggered by setChecked
                * we assign null to the tag property of each row before the check
                * state is established for each state the tag assigned to the
                * instance of checkbox
                */
            checkBox.setTag(null);
            // States 1 and 2 both show as checked and 0 as unchecked; ThumbnailCheckListener
            // writes back only 0 or 1.
            if (pinState == 0) {
                checkBox.setChecked(false);
            } else if (pinState == 1) {
                checkBox.setChecked(true);
            } else if (pinState == 2) {
                checkBox.setChecked(true);
            }
            // The tag is restored only after setChecked, so the listener left from an earlier bind
            // sees null and ignores that change; ThumbnailCheckListener reads the item from this
            // tag.
            checkBox.setTag(item);
            checkBox.setOnCheckedChangeListener(new ThumbnailCheckListener(this));
        }
        else {
            checkBox.setVisibility(View.GONE);
        }
    }

}
