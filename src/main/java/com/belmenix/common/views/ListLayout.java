/*
 * Pins a snapshot of the current section header above a child ListView with id android.R.id.list.
 * Section headers are rows tagged with a HeaderTag. On each draw, dispatchDraw first lets the
 * children paint, then calls refreshCache to recapture snapshots whose width is stale. It then
 * calls cacheItem for the first visible position and for any positions skipped since the last
 * draw, pushing header bitmaps with their positions onto cacheStack while scrolling down and
 * popping them when scrolling back up. The stack's top is drawn at the top of the layout, slid
 * upward as the next header reaches it, with the divider bitmap under it; invalidate empties the
 * stack.
 */
package com.belmenix.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Stack;

import unnamed.HeaderTag;
import unnamed.PlayingItem;

public class ListLayout extends RelativeLayout {

	private Stack<PlayingItem> cacheStack; // potentially current view with (1
											// + number of invisible views)
											// elements
	private ListView listView;
	/**
	 * The list's divider drawn once into a bitmap as wide as the canvas and as tall as the list's
	 * divider height; null when the list has no divider or its divider height is zero or less.
	 */
	private Bitmap dividerBitmap;
	private boolean dividerEnabled = true;
	/**
	 * First visible position from the previous draw; comparing it with the current one tells how
	 * many rows were passed over between frames.
	 */
	private int lastFirstPosition;

	public ListLayout(Context context) {
		super(context);
	}

	public ListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Recycles any previous divider bitmap before replacing it, so no other reference to the old
	 * one may be drawn afterwards; the drawable is stretched over the whole new bitmap.
	 */
	private void renderDivider(Canvas canvas) {
		if (dividerBitmap != null && !dividerBitmap.isRecycled()) {
			dividerBitmap.recycle();
		}
		final Drawable listDivider = listView.getDivider();
		if (listDivider == null || listView.getDividerHeight() <= 0) {
			dividerBitmap = null;
			return;
		}
		dividerBitmap = Bitmap.createBitmap(canvas.getWidth(),
				listView.getDividerHeight(), Bitmap.Config.ARGB_8888);
		Canvas cacheCanvas = new Canvas(dividerBitmap);
		Drawable divider = listDivider.mutate();
		divider.setBounds(0, 0, cacheCanvas.getWidth(), cacheCanvas.getHeight());
		divider.draw(cacheCanvas);
	}

	@Override
	public void invalidate() {
		Log.d("@ ListLayout", "Invalidating ListLayout");
		super.invalidate();
		if (cacheStack != null) {
			cacheStack.clear();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are painted first so the pinned header and its divider end up on top of the
		// list.
		super.dispatchDraw(canvas);

		// The list, stack and divider are set up on the first draw, once the child has been
		// inflated; a layout without that id fails here.
		if (listView == null) {
			listView = (ListView) findViewById(android.R.id.list);
			if (listView == null) {
				throw new IllegalArgumentException(
						"This layout must include the ListView with id/android.list!");
			}
			cacheStack = new Stack<PlayingItem>();
			renderDivider(canvas);
		}
		refreshCache(canvas);

		final int firstVisiblePosition = listView.getFirstVisiblePosition();
		final int delta = firstVisiblePosition - lastFirstPosition;
		// Rows passed over between two draws are built through the adapter so their headers still
		// enter or leave the stack. Example: last 3 and now 7 runs cacheItem for 4, 5, 6 and then
		// 7; last 7 and now 3 runs 6, 5, 4 and then 3. A delta of -1, 0 or 1 needs only the call
		// for the current row.
		if (delta > 1) {
			// catch section when user scroll in long distance, then append item
			// by one to cache stack
			for (int i = lastFirstPosition + 1; i < firstVisiblePosition; i++) {
				cacheItem(i, true);
			}
		} else if (delta < -1) {
			// catch section when user scroll in reverse with long distance,
			// then pop some items from cache stack
			for (int i = lastFirstPosition - 1; i > firstVisiblePosition; i--) {
				cacheItem(i, true);
			}
		}

		// catch section when user scroll by one item down/up
		PlayingItem headerToDraw = cacheItem(firstVisiblePosition, false);
		lastFirstPosition = firstVisiblePosition;

		int yOffset = 0;
		// After cacheItem's push or pop, the stack's top is the header to pin; what cacheItem
		// returned is drawn only when the stack is empty.
		if (!cacheStack.empty()) {
			headerToDraw = cacheStack.peek();
		}
		if (headerToDraw != null) {
			// A recycled bitmap cannot be drawn, so it is discarded and no header is pinned this
			// frame.
			if (((Bitmap) headerToDraw.first).isRecycled()) {
				if (!cacheStack.empty()) {
					cacheStack.pop();
				}
			} else {
				// Child 1 is the row below the top one; when it is a header, the pinned one slides
				// up as it approaches. Example: cached height 50 and next header top 30 give -20,
				// so drawing starts at y = -20; a top of 60 gives 10, clamped to 0.
				final View headerToCompareWith = listView.getChildAt(1);
				if (headerToCompareWith != null
						&& headerToCompareWith.getTag() instanceof HeaderTag) {
					int distanceToCompare = headerToCompareWith.getTop()
							- ((Bitmap) headerToDraw.first).getHeight();
					yOffset = distanceToCompare > 0 ? 0 : distanceToCompare;
				}
				canvas.drawBitmap(((Bitmap) headerToDraw.first), 0, yOffset, null);
				if (dividerEnabled && dividerBitmap != null) {
					canvas.drawBitmap(dividerBitmap, 0,
							yOffset + ((Bitmap) headerToDraw.first).getHeight(), null);
				}
			}
		}
	}

	/**
	 * Keeps the stack ordered by position: a header row is pushed only when its position is past
	 * the top's, and the top is popped once the position moves above it. With fromAdapter the row
	 * is built detached from the adapter, otherwise the first visible child is used. Returns the
	 * top as it was before this call, or null when no view was available.
	 */
	private PlayingItem cacheItem(int position, boolean fromAdapter) {
		PlayingItem headerToDraw = null;

		if (!cacheStack.empty()) {
			headerToDraw = cacheStack.peek();
		}

		View viewToCache;
		if (!fromAdapter) {
			viewToCache = listView.getChildAt(0);
		} else {
			viewToCache = listView.getAdapter().getView(position, null,
					listView);
			if (viewToCache != null) {
				// A detached view has no size until measured and laid out, and its drawing cache
				// would be empty without that.
				viewToCache.measure(
						MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				viewToCache.layout(0, 0, listView.getWidth(), viewToCache.getMeasuredHeight());
			}
		}

		if (viewToCache == null) {
			headerToDraw = null;
		} else {
			if ((headerToDraw == null || position > ((Integer) headerToDraw.second).intValue())
					&& (viewToCache.getTag() instanceof HeaderTag)) {
				viewToCache.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
				viewToCache.buildDrawingCache(true);
				final Bitmap cache = viewToCache.getDrawingCache(true);
				if (cache != null) {
					cacheStack.push(new PlayingItem(cache, position));
				} else {
					Log.w("@ ListLayout", "Drawing cache return null.");
				}
			}
			if (headerToDraw != null && position < ((Integer) headerToDraw.second).intValue()) {
				cacheStack.pop();
			}
		}
		return headerToDraw;
	}

	/**
	 * Rebuilds each cached header whose bitmap width no longer matches the canvas, keeping the old
	 * bitmap height so offsets stay the same; the replaced bitmaps are not recycled. The divider
	 * is re-rendered when absent or of a different width.
	 */
	private void refreshCache(Canvas canvas) {
		final int canvasWidth = canvas.getWidth();
		for (PlayingItem item : cacheStack) {
			if (canvasWidth != ((Bitmap) item.first).getWidth()) {
				final int position = ((Integer) item.second).intValue();
				final View viewToCache = listView.getAdapter().getView(position, null,
						listView);
				viewToCache.forceLayout();
				viewToCache.measure(
						MeasureSpec.makeMeasureSpec(canvas.getWidth(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(canvas.getHeight(), MeasureSpec.AT_MOST));
				viewToCache.layout(0, 0, canvasWidth, ((Bitmap) item.first).getHeight());
				viewToCache.invalidate();
				viewToCache.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
				viewToCache.buildDrawingCache(true);
				item.first = viewToCache.getDrawingCache(true);
			}
		}
		if (dividerBitmap == null || canvas.getWidth() != dividerBitmap.getWidth()) {
			renderDivider(canvas);
		}
	}
}
