/*
 * Chains the list's drop call through onItemMove to onEqualizerBandChanged; overriding either
 * stops the chain there, and with neither overridden the move is ignored.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Told when a row of a drag-sort list has been dragged from one position to another.
 */
public interface ItemMoveListener extends DragSortListView.DropListener {
    default void onItemMove(int from, int to) {
        onEqualizerBandChanged(from, to);
    }

    default void onEqualizerBandChanged(int from, int to) {
    }

    @Override
    default void drop(int from, int to) {
        onItemMove(from, to);
    }
}
