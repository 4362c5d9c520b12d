/*
 * Auto-scrolls a drag-sort list one frame at a time. startScroll posts this runnable to the view.
 * Each run takes a speed from the view's speed curve, turns the time since the last frame into a
 * pixel delta, hands it to the view, requests a layout and reposts itself. The loop ends at the
 * list's top or bottom, when a needed child is missing, or when stop removes the callback. As a
 * scroll listener it also bounds k(view).y by the headers and footers while active.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;

import com.mobeta.android.dslv.DragSortListView;

public final class DragScroller implements AbsListView.OnScrollListener, Runnable {
   public DragScroller(DragSortListView view) {
      this.view = view;
      this.active = false;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final int getDirection() {
      // Returns -1 while inactive, so a direction left from an earlier scroll is never reported.
      return this.active?this.direction:-1;
   }

   /**
    * Does nothing while a scroll is active, so repeated calls neither restart the timer nor change
    * direction; the first frame is posted, not run directly.
    */
   public final void startScroll(int direction) {
      if(!this.active) {
         this.aborted = false;
         this.active = true;
         this.startTime = SystemClock.uptimeMillis();
         this.lastTime = this.startTime;
         this.direction = direction;
         this.view.post(this);
      }

   }

   /**
    * Removing the posted callback stops the loop before its next frame; clearing active lets a
    * later startScroll begin again.
    */
   public final void stop() {
      this.view.removeCallbacks(this);
      this.active = false;
   }

   final DragSortListView view;
   private boolean active;
   private int direction;
   private float speed;
   private long startTime;
   private long lastTime;
   private int delta;
   private float elapsed;
   private boolean aborted;

   public final void run() {
      if(this.aborted) {
         this.active = false;
      } else {
         int first = this.view.getFirstVisiblePosition();
         int current = this.view.getLastVisiblePosition();
         int count = this.view.getCount();
         int padTop = this.view.getPaddingTop();
         int listHeight = this.view.getHeight() - padTop - this.view.getPaddingBottom();
         if(this.direction == 0) {
            View firstChild = this.view.getChildAt(0);
            if(firstChild == null) {
               this.active = false;
               return;
            }

            // already scrolled to the very top
            if(first == 0 && firstChild.getTop() == padTop) {
               this.active = false;
               return;
            }

            this.speed = DragSortListView.b(this.view).getSpeed((DragSortListView.c(this.view) - DragSortListView.d(this.view)) / DragSortListView.e(this.view));
         } else {
            // Child indices start at the first visible position, so current minus first is the
            // last visible child; first 4 and last 9 give child 5.
            View lastChild = this.view.getChildAt(current - first);
            if(lastChild == null) {
               this.active = false;
               return;
            }

            // already scrolled to the very bottom
            if(current == --count && lastChild.getBottom() <= listHeight + padTop) {
               this.active = false;
               return;
            }

            this.speed = -DragSortListView.b(this.view).getSpeed((DragSortListView.d(this.view) - DragSortListView.f(this.view)) / DragSortListView.g(this.view));
         }

         this.elapsed = (float)(SystemClock.uptimeMillis() - this.lastTime);
         // A speed of 0.5 and 16 ms since lastTime give Math.round(8.0) = 8.
         this.delta = Math.round(this.speed * this.elapsed);
         DragSortListView.a(this.view, DragSortListView.h(this.view) + this.delta);
         this.view.requestLayout();
         // Advancing lastTime by the elapsed time just measured makes the next frame's delta cover
         // only the time since this one.
         this.lastTime = (long)((float)this.lastTime + this.elapsed);
         this.view.post(this);
      }

   }

   public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if(this.active && visibleItemCount != 0) {
         int count = this.view.getCount() - this.view.getFooterViewsCount();
         // Position of the last header; with no headers it is -1, so the first branch can never
         // match.
         int firstHeader = this.view.getHeaderViewsCount() - 1;
         View headerView;
         int top;
         int currentTop;
         // The last header is at or below the first visible position; its bottom, at child index
         // firstHeader - firstVisibleItem, bounds k(view).y, and b and m then get the adjusted
         // values.
         if(firstVisibleItem <= firstHeader) {
            top = DragSortListView.i(this.view) - DragSortListView.j(this.view);
            headerView = this.view.getChildAt(firstHeader - firstVisibleItem);
            currentTop = headerView.getBottom();
            if(top < currentTop) {
               DragSortListView.k(this.view).y = currentTop + DragSortListView.l(this.view);
               DragSortListView.b(this.view, DragSortListView.k(this.view).y + DragSortListView.j(this.view) - DragSortListView.l(this.view));
               DragSortListView.m(this.view).updateViewLayout(DragSortListView.n(this.view), DragSortListView.k(this.view));
            }
         } else if(firstVisibleItem + visibleItemCount > count) {
            top = DragSortListView.i(this.view) + DragSortListView.j(this.view);
            headerView = this.view.getChildAt(count - firstVisibleItem);
            currentTop = headerView.getTop();
            if(top > currentTop) {
               DragSortListView.k(this.view).y = currentTop + DragSortListView.l(this.view) - DragSortListView.o(this.view);
               DragSortListView.b(this.view, DragSortListView.k(this.view).y + DragSortListView.j(this.view) - DragSortListView.l(this.view));
               DragSortListView.m(this.view).updateViewLayout(DragSortListView.n(this.view), DragSortListView.k(this.view));
            }
         }
      }

   }

   public final void onScrollStateChanged(AbsListView listView, int scrollState) {
   }
}
