/*
 * Wraps another list adapter so each row it supplies sits inside a RelativeLayout holder. The
 * holder is recycled by passing its first child back to the wrapped adapter. Header and footer
 * lists go to the HeaderViewListAdapter base as null. The holder's tag is the row's view with id
 * drag, and every holder returned is also passed, with its list position, to DragSortListView.a.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.mobeta.android.dslv.DragSortListView;
import com.callevex.ptm.R;

import java.util.ArrayList;

public final class DragListAdapter extends HeaderViewListAdapter {
   public DragListAdapter(DragSortListView view, ListAdapter adapter) {
      super((ArrayList)null, (ArrayList)null, adapter);
      this.view = view;
      this.adapter = adapter;
   }
   final DragSortListView view;

   private ListAdapter adapter;

   public final View getView(int position, View convertView, ViewGroup parent) {
      RelativeLayout holder;
      if(convertView != null) {
         holder = (RelativeLayout)convertView;
         View childView = holder.getChildAt(0);
         View newView = adapter.getView(position, childView, holder);
         // When the wrapped adapter reuses the child it was given, the holder and its tag stay as
         // they are; only a different view is swapped in.
         if(newView != childView) {
            // if the newly requested view is not equal to our old view, remove the old view and add the new
            holder.removeViewAt(0);
            holder.addView(newView);
            holder.setTag(newView.findViewById(R.id.drag));
         }
      } else {
         AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(
                 AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
         holder = new RelativeLayout(view.getContext());
         holder.setLayoutParams(newParams);
         View newView = adapter.getView(position, null, holder);
         holder.addView(newView);
         holder.setTag(newView.findViewById(R.id.drag));
      }
      // Adapter positions leave out headers, so position 2 in a list with one header view is
      // passed as 3.
      DragSortListView.a(view, position + this.view.getHeaderViewsCount(), holder);
      return holder;
   }
}
