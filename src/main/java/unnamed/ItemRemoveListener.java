package unnamed;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Told when a row of a drag-sort list has been removed; some listeners name this onItemRemove.
 */
public interface ItemRemoveListener extends DragSortListView.RemoveListener {
   /**
    * Receives one list position per call and returns nothing.
    */
   default void onPositionChanged(int position) {
   }

   default void onItemRemove(int position) {
      onPositionChanged(position);
   }

   @Override
   default void remove(int which) {
      onItemRemove(which);
   }
}
