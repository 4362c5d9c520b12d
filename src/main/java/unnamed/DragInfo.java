/*
 * Holds a drag-sort list view together with two public positions, from and to, which callers fill
 * in.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortListView;

public final class DragInfo {
   public DragInfo(DragSortListView view, byte marker) {
      this(view);
   }

   private DragInfo(DragSortListView view) {
      super();
      this.view = view;
   }

   final DragSortListView view;
   public int from;
   public int to;
}
