/*
 * Lists queued product downloads, and only the first entry shows live progress. Items are
 * DownloadRequest objects, replaced as a whole through setItems. The progress field is shared
 * state. updateDownloadProgress stores the latest percentage and patches row 0 in place when it is
 * on screen. createView applies the stored value whenever row 0 is bound again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;
import com.callevex.ptm.library.ptminterface.ProductDownloaderService.DownloadRequest;

import java.util.LinkedList;

public final class DownloadedProductAdapter extends AbsDataAdapter {
    protected LinkedList items;
    protected LayoutInflater inflater = null;
    protected int layoutId = R.layout.list_element_ptm_downloaded_product;
    /**
     * Minus one means no progress has been reported yet; while it holds, even the first row shows
     * the waiting text.
     */
    protected int progress = -1;

    public DownloadedProductAdapter(final Context context) {
        super();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new LinkedList();
    }

    /**
     * Copies the requests into the adapter's own list, replacing the old ones, so later changes to
     * item_list do not show up here. It does not call notifyDataSetChanged itself.
     */
    public final void setItems(final LinkedList item_list) {
        this.items.clear();
        this.items.addAll(item_list);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return Long
                .valueOf(((DownloadRequest) (this.items.get(position))).mProductRemoteID);
    }

    @Override
    public final View createView(final int index, View convertView,
            final ViewGroup parent) {
        View row = convertView;
        DownloadedProductViewHolder holder = null;

        if (row == null) {
            row = this.inflater.inflate(this.layoutId, parent, false);

            holder = new DownloadedProductViewHolder();
            holder.titleText = (TextView) row.findViewById(R.id.text);
            holder.subtitleText = (TextView) row.findViewById(R.id.text2);
            holder.icon = (AutoImageView) row.findViewById(R.id.image);
            holder.progressText = (TextView) row.findViewById(R.id.progress_text);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.progress_seek);

            // The holder is stored as the row's tag, so a recycled convertView skips the
            // findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (DownloadedProductViewHolder) row.getTag();
        }

        final DownloadRequest request = (DownloadRequest) this.items.get(index);
        holder.titleText.setText(request.mRemoteTrack.name);
        // With an author, the subtitle reads "author - album"; without one, it is the album alone.
        if (request.mRemoteTrack.author != null) {
            holder.subtitleText.setText(request.mRemoteTrack.author + " - "
                    + request.mRemoteTrack.album);
        } else {
            holder.subtitleText.setText(request.mRemoteTrack.album);
        }
        holder.icon.setImageUrl(request.mRemoteTrack.coverUrl);

        // Only index 0 shows a percentage. For example, progress 42 gives "42%" and a bar at 42.
        // Other rows, and row 0 before any progress, show the waiting string with the bar hidden.
        if (index == 0 && this.progress != -1) {
            holder.progressText.setText(this.progress + "%");
            holder.progressBar.setProgress(this.progress);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressText.setText(row.getContext().getString(
                    R.string.ptm_waiting_to_download));
            holder.progressBar.setVisibility(View.GONE);
        }

        return row;
    }

    public final void updateDownloadProgress(final AdapterView list_view,
            final int progress) {
        this.progress = progress;

        if (this.getCount() == 0) {
            return;
        }

        final int first_visible = list_view.getFirstVisiblePosition();
        // This passes only when first_visible is 0, since list positions are not negative.
        // Otherwise row 0 is scrolled off, and createView applies the stored progress when the row
        // is bound again.
        if (!(first_visible <= 0 && first_visible
                + list_view.getChildCount() >= 0)) {
            return;
        }

        // updating first visible track progress
        final View track_row = list_view.getChildAt(0 - first_visible);
        // Child index 0 - first_visible is the on-screen row for item 0. A missing row, or one
        // without a holder tag, is left unchanged.
        if (track_row == null || track_row.getTag() == null) {
            return;
        }
        DownloadedProductViewHolder holder = (DownloadedProductViewHolder) track_row
                .getTag();
        holder.progressText.setText(this.progress + "%");
        holder.progressBar.setProgress(this.progress);
        holder.progressBar.setVisibility(View.VISIBLE);
    }
}
