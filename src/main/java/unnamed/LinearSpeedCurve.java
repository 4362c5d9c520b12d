/*
 * Gives a speed proportional to the ratio, scaled by the value from DragSortListView.a; a ratio of
 * 0 gives 0.
 */
package unnamed;

import com.mobeta.android.dslv.DragSortListView;

public final class LinearSpeedCurve implements SpeedCurve {
   public LinearSpeedCurve(DragSortListView view) {
      this.view = view;
   }
   final DragSortListView view;

   public final float getSpeed(float ratio) {
      return DragSortListView.a(this.view) * ratio;
   }
}
