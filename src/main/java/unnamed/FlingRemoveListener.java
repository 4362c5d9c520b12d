/*
 * Reacts to a fling while DragSortListView.n returns a view. Any fling at such a time is reported
 * as handled. DragSortListView.q is called only for a rightward horizontal velocity above 100 that
 * ends past a third of that view's drawing width.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortListView;

public final class FlingRemoveListener extends GestureDetector.SimpleOnGestureListener {
   public FlingRemoveListener(DragSortListView view) {
      super();
      this.view = view;
   }
   final DragSortListView view;

   public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
      boolean handled = false;
      if(DragSortListView.n(this.view) != null) {
         if(velocityX > 100.0F) {
            Rect rect = DragSortListView.p(this.view);
            DragSortListView.n(this.view).getDrawingRect(rect);
            // only a fling ending in the right two thirds of the floating view counts
            if(endEvent.getX() > (float)(1 * rect.right / 3)) {
               DragSortListView.q(this.view);
            }
         }

         handled = true;
      }

      return handled;
   }
}
