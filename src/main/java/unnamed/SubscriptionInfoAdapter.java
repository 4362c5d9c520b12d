/*
 * Lists purchasable subscription products with name, track count and price. setItems swaps in a
 * shallow copy of the list and notifies observers. createView inflates a row once, stores its
 * holder as the tag, and rebinds it from the ProductDetails at that index.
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

public final class SubscriptionInfoAdapter extends AbsDataAdapter {
    protected LinkedList items;
    protected LayoutInflater inflater = null;
    protected int layoutId = -1;

    public SubscriptionInfoAdapter(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new LinkedList();
        this.layoutId = R.layout.list_element_ptm_subscription_info;
    }

    public final void setItems(LinkedList items) {
        // clone copies only the list, so later changes to the caller's list do not reach the
        // adapter until setItems is called again.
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
        // Ids are just positions, with no stable link to a product.
        return position;
    }

    @Override
    public final View createView(int index, View convertView,
            ViewGroup parent) {
        View row = convertView;
        SubscriptionViewHolder holder = null;
        if (row == null) {
            row = this.inflater.inflate(this.layoutId, parent, false);

            holder = new SubscriptionViewHolder();
            holder.nameText = (TextView) row.findViewById(R.id.name_text);
            holder.limitText = (TextView) row.findViewById(R.id.limit_text);
            holder.priceText = (TextView) row.findViewById(R.id.price_text);

            row.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) row.getTag();
        }

        ProductDetails product = (ProductDetails) this.items.get(index);
        holder.nameText.setText(product.name);
        // Numbers are joined with fixed suffixes. For example, trackCount 20 and price "9.99" show
        // as "20" and "9.99", each followed by its fixed suffix.
        holder.limitText.setText(product.trackCount + " utworów");
        holder.priceText.setText(product.price + " zł");
        return row;
    }
}
