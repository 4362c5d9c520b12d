/*
 * Presents several ListAdapters as one list by placing their items end to end in the order the
 * adapters were added. Each position-based call walks the children and subtracts each child's
 * count until the position falls inside one, then forwards the local offset; getAdapter and
 * getOffsetInAdapter expose that same mapping. View type numbers are shifted by the type counts of
 * earlier children so they stay distinct. Observers and the all-children checks go to every child,
 * and createHeaderAdapter separately wraps an adapter with one non-selectable header view.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class CompositeAdapter extends BaseAdapter implements ListAdapter {

/**
 * Children in display order; every read casts entries to ListAdapter, so only ListAdapters may be
 * added, and adding the same adapter twice shows its items twice.
 */
private LinkedList adapters = new LinkedList();
	
public final void addAdapter(final ListAdapter adapter){
	adapters.add(adapter);
}

public final void removeAdapter(final ListAdapter adapter){
	// LinkedList.remove drops only the first equal entry; neither method here notifies observers,
	// so callers refresh the list themselves.
	adapters.remove(adapter);
}

        @Override
        public final boolean isEmpty() {
                // True when there are no children or every child is empty; stops at the first
                // non-empty child.
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        if (!((ListAdapter) itr.next()).isEmpty())
                                return false;
                }
                return true;
        }

        @Override
        public final int getCount() {
	    // Sum of the children's counts, e.g. children of 3 and 4 items give 7; positions from 0 up
	    // to this total minus one are the ones the lookups accept.
	    int size=0;
	    for (ListAdapter adapter : (LinkedList<ListAdapter>) adapters) {
		    size+=adapter.getCount();
	    }
	    return size;
        }

        @Override
        public final boolean areAllItemsEnabled() {
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        if (!((ListAdapter) itr.next()).areAllItemsEnabled())
                                return false;
                }
                return true;
        }

        @Override
        public final boolean isEnabled(final int position) {
                // Finds the owning child: with counts 3 and 4, position 5 fails 5-0<3, count
                // becomes 3, then 5-3=2<4, so the second child answers for its item 2; a child
                // with zero items never matches a non-negative position and is skipped.
                int count = 0;
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        final ListAdapter adapter = (ListAdapter) itr.next();
                        final int acount = adapter.getCount();
                        if (position - count < acount)
                                return adapter.isEnabled(position - count);
                        count += acount;
                }
                // Reached when position is at least getCount(), e.g. 7 with counts 3 and 4.
                throw new IndexOutOfBoundsException();
        }

        @Override
        public final Object getItem(final int position) {
                int count = 0;
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        final ListAdapter adapter = (ListAdapter) itr.next();
                        final int acount = adapter.getCount();
                        if (position - count < acount)
                                return adapter.getItem(position - count);
                        count += acount;
                }
                throw new IndexOutOfBoundsException();
        }

        /**
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public final long getItemId(final int position) {
                // Returns the child's own id, so two children may report the same id for different
                // positions.
                int count = 0;
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        final ListAdapter adapter = (ListAdapter) itr.next();
                        final int acount = adapter.getCount();
                        if (position - count < acount)
                                return adapter.getItemId(position - count);
                        count += acount;
                }
                throw new IndexOutOfBoundsException();
        }

        /**
         * @see android.widget.ListAdapter#hasStableIds()
         */
        @Override
        public final boolean hasStableIds() {
                // Stable only when every child says so; with no children it reports true.
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        if (!((ListAdapter) itr.next()).hasStableIds())
                                return false;
                }
                return true;
        }

        /**
         * @see android.widget.ListAdapter#getView(int,
         *      android.view.View, android.view.ViewGroup)
         */
        @Override
        public final View getView(final int position, final View convertView,
                        final ViewGroup parent) {
                // convertView and parent go to the owning child unchanged, so that child decides
                // whether the recycled view fits.
                int count = 0;
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        final ListAdapter adapter = (ListAdapter) itr.next();
                        final int acount = adapter.getCount();
                        if (position - count < acount)
                                return adapter.getView(position - count,
                                                convertView, parent);
                        count += acount;
                }
                throw new IndexOutOfBoundsException();
        }
        
    public final Object getAdapter(final int position){
    	// Same walk as getItem, but returns the owning child itself and gives null instead of
    	// throwing when position is past the end.
    	int count = 0;
        final Iterator itr = adapters.iterator();
        while (itr.hasNext()) {
                final ListAdapter adapter = (ListAdapter) itr.next();
                final int acount = adapter.getCount();
                if (position - count < acount) {
      			return adapter;
      			      		
                }
                count += acount;
        }
       	return null;
    }
    
    public final int getOffsetInAdapter(final int position)
    {
      	// Returns the position inside the owning child, e.g. 2 for position 5 with counts 3 and 4;
      	// out of range it gives 0, which looks like a real first item, so check getCount first.
      	int count = 0;
        final Iterator itr = adapters.iterator();
        while (itr.hasNext()) {
                final ListAdapter adapter = (ListAdapter) itr.next();
                final int acount = adapter.getCount();
                if (position - count < acount) {
                	return position - count;      			      		
                }
                count += acount;
        }
        return 0;
    }

        /**
         * @see android.widget.ListAdapter#getViewTypeCount()
         */
        @Override
        public final int getViewTypeCount() {
                // Sums the children's type counts; with no children it reports 1 because ListView
                // rejects a view type count below one.
                int count = adapters.size() == 0 ? 1 : 0;
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        count += ((ListAdapter) itr.next()).getViewTypeCount();
                }
                return count;
        }

        @Override
        public final int getItemViewType(final int position) {
                // Accumulates the type counts of skipped children: with child A of 3 items and 2
                // types and child B of 1 type, position 5 maps to B's item 2, whose type 0 becomes
                // 0+2=2.
                int viewTypeBase = 0;
                int count = 0;
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        final ListAdapter adapter = (ListAdapter) itr.next();
                        final int acount = adapter.getCount();
                        if (position - count < acount) {
                                final int currentType = adapter
                                                .getItemViewType(position - count);
                                // Negative types, such as the ignore value ListView uses to skip
                                // recycling, are passed through without the offset.
                                if (currentType < 0)
                                        return currentType;
                                return currentType + viewTypeBase;
                        }
                        count += acount;
                        viewTypeBase += adapter.getViewTypeCount();
                }
                throw new IndexOutOfBoundsException();
        }

        /**
         * @see android.widget.ListAdapter#
         *      registerDataSetObserver
         *      (android.database.DataSetObserver)
         */
        @Override
        public final void registerDataSetObserver(
                        final DataSetObserver observer) {
                // Registers with each child present now, so a data change in any of them reaches
                // the observer.
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        ((ListAdapter) itr.next())
                                        .registerDataSetObserver(observer);
                }
        }

        /**
         * @see android.widget.ListAdapter
         *      #unregisterDataSetObserver
         *      (android.database.DataSetObserver)
         */
        @Override
        public final void unregisterDataSetObserver(
                        final DataSetObserver observer) {
                final Iterator itr = adapters.iterator();
                while (itr.hasNext()) {
                        ((ListAdapter) itr.next())
	   .unregisterDataSetObserver(observer);
	        }
	}
        
    /**
     * Wraps adapter in a HeaderViewListAdapter with header_view as its only header, not
     * selectable, and null for the footer list.
     */
    public static final HeaderViewListAdapter createHeaderAdapter(ListView list, ListAdapter adapter, View header_view){
		// FixedViewInfo is an inner class of ListView, so it has to be created through the list
		// instance.
		ListView.FixedViewInfo ret = list.new FixedViewInfo();
		ret.view=header_view;
		ret.isSelectable=false;
		ArrayList bufList = new ArrayList();
		bufList.add(ret);
		return new HeaderViewListAdapter(bufList, null, adapter);	
    	
    }

}
