/*
 * SeekBar drawn and touched vertically, with the maximum at the top. onSizeChanged hands the
 * superclass swapped width and height so it lays out the track along the view's height, onDraw
 * rotates the canvas to match, and touches set progress from the vertical position.
 */
package com.callevex.ptm.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	
	private boolean restoringState = false;
	
    public VerticalSeekBar(Context context) {
            super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected void finalize() throws Throwable {
            super.finalize();
    }

    @Override
    protected void onDraw(Canvas c) {
            c.rotate(-90);
            // Rotating by -90 degrees moves drawing above the view; translating by -height brings
            // it back, so the track's start sits at the bottom.
            c.translate(-getHeight(), 0);

            super.onDraw(c);
    }
    
    @Override
    public synchronized void setProgress(int progress)
    {
    	if (!restoringState)
    		
    	{
    		super.setProgress(progress);
    		// Re-running onSizeChanged after each change lets the superclass redo its layout for
    		// the new value.
    		onSizeChanged(getWidth(), getHeight(), 0, 0);
    	}
    }
    
    @Override
	public void onRestoreInstanceState(Parcelable state) {
		// While restoring saved state, the superclass's setProgress calls are ignored, so
		// restoring leaves progress unchanged.
		restoringState = true;
		super.onRestoreInstanceState(state);
		restoringState = false;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean flag = false;
    	if(isEnabled() == false) return false;
    	
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	setPressed(true);
            	// Progress is max minus the touch's share of the height: with max 100, height 200
            	// and y 50, progress is 100 - 25 = 75.
            	setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                    flag = true;
                    break;

            case MotionEvent.ACTION_MOVE:
            	setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                    flag = true;
                    break;

            case MotionEvent.ACTION_UP:
            	setPressed(false);
                	setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                    invalidate();
                    flag = true;
                    break;

            case MotionEvent.ACTION_CANCEL:
            	setPressed(false);
                	// A cancelled gesture keeps the last progress and only refreshes the layout
                	// and drawing.
                	onSizeChanged(getWidth(), getHeight(), 0, 0);
                    invalidate();
                    flag = true;
                    break;

            default:
                    flag = true;
                    break;

            }
            return flag;
    }

}
