/*
 * Lists subscription packages with each one's name, remaining amount and validity dates. setItems
 * swaps in a shallow copy of the given list and notifies observers, so later changes to the
 * caller's list are not seen. createView inflates a row once, tags it with its holder, and rebinds
 * it from the SubscriptionPackage at that index.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.genericadapters.AbsDataAdapter;

import java.util.LinkedList;

public final class PackageInfoAdapter extends AbsDataAdapter {
    protected LinkedList items;
    protected LayoutInflater inflater = null;
    protected int layoutId = -1;

    public PackageInfoAdapter(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new LinkedList();
        this.layoutId = R.layout.list_element_ptm_package_info;
        this.style = STYLE.LIGHT;
    }

    public final void setItems(LinkedList items) {
        // LinkedList.clone copies the list but not the SubscriptionPackage objects, so changes to
        // those objects still show on the next redraw.
        this.items = (LinkedList) items.clone();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public final View createView(int index, View convertView,
            ViewGroup parent) {
        View row = convertView;
        PackageInfoViewHolder holder = null;
        if (row == null) {
            row = this.inflater.inflate(this.layoutId, parent, false);

            holder = new PackageInfoViewHolder();
            holder.nameText = (TextView) row.findViewById(R.id.name_text);
            holder.limitText = (TextView) row.findViewById(R.id.limit_text);
            holder.validFromText = (TextView) row.findViewById(R.id.valid_from_text);
            holder.validToText = (TextView) row.findViewById(R.id.valid_to_text);

            // The holder is kept as the row's tag, so a recycled row reuses its looked-up views.
            row.setTag(holder);
        } else {
            holder = (PackageInfoViewHolder) row.getTag();
        }

        SubscriptionPackage package_info = (SubscriptionPackage) this.items.get(index);
        holder.nameText.setText(package_info.name);
        holder.limitText.setText("Pozostało w pakiecie: " + package_info.remaining);
        // A null date shows "-" with no label. Otherwise the fixed label is followed by
        // Date.toLocaleString in the device's locale.
        holder.validFromText.setText(package_info.validFrom != null ? "Ważny od : "
                + package_info.validFrom.toLocaleString() : "-");
        holder.validToText.setText(package_info.validTo != null ? "Ważny do : "
                + package_info.validTo.toLocaleString() : "-");

        return row;
    }

}
