/*
 * Adds a zoom factor to the bounded camera. View edges and sizes shrink around the camera position
 * by the zoom, and bound offsets from setBound are divided by it, so the bound checks in
 * BoundedCamera, which call these overridden getters, run in zoomed units. setZoom soft-limits the
 * value, recomputes the derived size and center, reapplies bounds when autoApply is on and
 * notifies listeners; onUpdate then clamps hard to the limits. Touch events are rescaled about the
 * camera position as they pass in and out.
 */
package unnamed;

import java.util.LinkedList;

public class ZoomableCamera extends BoundedCamera 
{
	protected float zoom;
	protected float minZoom;
	protected float maxZoom;
	protected boolean limited;
	private float leftOffset;
	private float rightOffset;
	private float topOffset;
	private float bottomOffset;
	private float zoomedWidth;
	private float zoomedHeight;
	/**
	 * Offset-adjusted size and center at the current zoom, returned by getWidth and getCenterX so
	 * BoundedCamera centers narrow content on them; setBounds alone leaves them stale until
	 * setBound or setZoom runs.
	 */
	private float centerX2;
	private float centerY2;
	private boolean clampDisabled;
	private LinkedList zoomListeners;

	public ZoomableCamera(float f, float f1) 
	{
		super(f, f1);
		this.zoom = 1.0f;
		// No limits until setZoomLimits and enableLimit are called; onUpdate clamps only once
		// they are, unless clamping is disabled.
		this.minZoom = -1.0f;
		this.maxZoom = -1.0f;
		this.limited = false;
		this.leftOffset = 0.0f;
		this.rightOffset = 0.0f;
		this.topOffset = 0.0f;
		this.bottomOffset = 0.0f;
		this.zoomListeners = new LinkedList();
		this.zoomedWidth = getBound(BoundListener.BOUND_RIGHT) - getBound(BoundListener.BOUND_LEFT);
		this.zoomedHeight = getBound(BoundListener.BOUND_BOTTOM) - getBound(BoundListener.BOUND_TOP);
		this.centerX2 = getBound(BoundListener.BOUND_LEFT) + this.zoomedWidth * 0.5f;
		this.centerY2 = getBound(BoundListener.BOUND_TOP) + this.zoomedHeight * 0.5f;
	}
	
	@Override
	public synchronized void onUpdate(float elapsedTime)
	{
		super.onUpdate(elapsedTime);
		// Runs after the bounds pass, which therefore used the soft-limited zoom; clamping changes
		// only the field, without refreshing derived sizes or notifying listeners.
		if(!this.clampDisabled && this.limited)
		{
			if(this.zoom > this.maxZoom)
			{
				this.zoom = this.maxZoom;
			}
			if(this.zoom < this.minZoom)
			{
				this.zoom = this.minZoom;
			}
		}
	}
	
	public final void disableClamp()
	{
		this.clampDisabled = true;
	}
	
	public final void enableClamp()
	{
		this.clampDisabled = false;
	}
	
	public float getZoom()
	{
		return this.zoom;
	}
	
	public final void notifyZoomListeners()
	{
		// Sends the current stored zoom to each listener in insertion order.
		int listenersCount = this.zoomListeners.size();	
		for(int i = 0; i < listenersCount; i++)
		{
			((ZoomListener) this.zoomListeners.get(i)).onScaleChanged(this.zoom);
		}
	}
	
	public void setZoom(float scale)
	{
		this.zoom = scale;
		if(this.limited)
		{
			// Soft limits let the zoom pass max by 0.03 and min by 0.015: with max 4, setZoom(5)
			// stores 4.03, and the next onUpdate pulls it to 4 if clamping is on.
			if(this.zoom > this.maxZoom + 0.03f)
			{
				this.zoom = this.maxZoom + 0.03f;
			}
			if(this.zoom < this.minZoom - 0.015f)
			{
				this.zoom = this.minZoom - 0.015f;
			}	
		}
		// Refreshed before applyBounds because the bounds read here depend on the new zoom.
		this.zoomedWidth = getBound(BoundListener.BOUND_RIGHT) - getBound(BoundListener.BOUND_LEFT);
        this.zoomedHeight = getBound(BoundListener.BOUND_BOTTOM) - getBound(BoundListener.BOUND_TOP);
        this.centerX2 = this.getBound(BoundListener.BOUND_LEFT) + this.zoomedWidth * 0.5F;
        this.centerY2 = this.getBound(BoundListener.BOUND_TOP) + this.zoomedHeight * 0.5F;
		if(this.autoApply)
		{
			this.applyBounds();
		}	
		int listenersCount = zoomListeners.size();	
		for(int i = 0; i < listenersCount; i++)
		{
			((ZoomListener) zoomListeners.get(i)).onScaleChanged(this.zoom);
		}
		// Recomputed after the listeners run, so the values reflect any bound changes they made.
		this.zoomedWidth = getBound(BoundListener.BOUND_RIGHT) - getBound(BoundListener.BOUND_LEFT);
        this.zoomedHeight = getBound(BoundListener.BOUND_BOTTOM) - getBound(BoundListener.BOUND_TOP);
        this.centerX2 = getBound(BoundListener.BOUND_LEFT) + zoomedWidth * 0.5f;
        this.centerY2 = getBound(BoundListener.BOUND_TOP) + zoomedHeight * 0.5f;
	}
	
	public void setZoomLimits(float minZoom, float maxZoom)
	{
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}
	
	public final void enableLimit()
	{
		this.limited = true;
	}
	
	public final void addZoomListener(ZoomListener listener)
	{
		this.zoomListeners.add(listener);
	}
	
	public final void clearZoomListeners()
	{
		this.zoomListeners.clear();
	}
	
	public final void release()
	{
		this.zoomListeners.clear();
		// After release, setZoom, addZoomListener, clearZoomListeners and notifyZoomListeners
		// throw NullPointerException.
		this.zoomListeners = null;
		this.boundListener = null;
	}
	
	@Override
	public final float getViewLeft()
	{
		float result;
		// An exact zoom of 1 skips the arithmetic and returns the base edge.
		if(zoom == 1.0f)
		{
			result = super.getViewLeft();
		}
		else
		{
			float centerX = getPositionX();
			// Edge pulled toward the center by the zoom: position 100, base left 60 and zoom 2
			// give 100 - 40 / 2 = 80.
			result = centerX - (centerX - super.getViewLeft()) / this.zoom;
		}
		return result;
	}
	
	@Override
	public final float getViewRight()
	{
		float result;
		if(zoom == 1.0f)
		{
			result = super.getViewRight();
		}
		else
		{
			float centerX = getPositionX();
			result = centerX + (super.getViewRight() - centerX) / this.zoom;
		}
		return result;
	}
	
	@Override
	public final float getViewTop()
	{
		float result;
		if(zoom == 1.0f)
		{
			result = super.getViewTop();
		}
		else
		{
			float centerY = getPositionY();
			result = centerY - (centerY - super.getViewTop()) / this.zoom;
		}
		return result;
	}
	
	@Override
	public final float getViewBottom()
	{
		float result;
		if(zoom == 1.0f)
		{
			result = super.getViewBottom();
		}
		else
		{
			float centerY = getPositionY();
			result = centerY + (super.getViewBottom() - centerY) / this.zoom;
		}
		return result;
	}
	
	@Override
	public final float getViewWidth()
	{
		// A 480-wide base view at zoom 2 covers 240 scene units.
		return super.getViewWidth() / this.zoom;
	}
	
	@Override
	public final float getViewHeight()
	{
		return super.getViewHeight() / this.zoom;
	}
	
	@Override
	public final float getWidth()
	{
		return this.zoomedWidth;
	}
	
	@Override
	public final float getHeight()
	{
		return this.zoomedHeight;
	}
	
	@Override
	public final float getCenterX()
	{
		return this.centerX2;
	}
	
	@Override
	public final float getCenterY()
	{
		return this.centerY2;
	}
	
	@Override
	public final void setBound(int bound, float value)
	{
		// Offsets are kept unzoomed and divided by the zoom when read.
		switch (bound) 
		{
		default:
			throw new IllegalArgumentException("Wrong Bound type!");
			
		case BoundListener.BOUND_TOP:
			// Unlike the base setBound, the edge itself stays and only its offset changes: base
			// left 0 and setBound(LEFT, -5) store -5, which reads as -2.5 at zoom 2.
			this.topOffset = value - this.top;
			this.hitY = true;
			break;
			
		case BoundListener.BOUND_LEFT:
			this.leftOffset = value - this.left;
			this.hitX = true;
			break;
			
		case BoundListener.BOUND_RIGHT:
			this.rightOffset = value - this.right;
			this.hitX = true;
			break;
			
		case BoundListener.BOUND_BOTTOM:
			this.bottomOffset = value - this.bottom;
			this.hitY = true;
			break;
		}
		this.zoomedWidth = getBound(BoundListener.BOUND_RIGHT) - getBound(BoundListener.BOUND_LEFT);
        this.zoomedHeight = getBound(BoundListener.BOUND_BOTTOM) - getBound(BoundListener.BOUND_TOP);
        this.centerX2 = getBound(BoundListener.BOUND_LEFT) + zoomedWidth * 0.5F;
        this.centerY2 = getBound(BoundListener.BOUND_TOP) + zoomedHeight * 0.5F;
	}
	
	@Override
	public final float getBound(int bound)
	{
		float result;
		switch (bound) 
		{
		default:
			throw new IllegalArgumentException("Wrong Bound type!");
			
		case BoundListener.BOUND_TOP:
			// Offsets shrink as zoom grows, so a margin set at zoom 1 narrows when zoomed in.
			result = this.top + this.topOffset / this.zoom;
			break;
			
		case BoundListener.BOUND_LEFT:
			result = this.left + this.leftOffset / this.zoom;
			break;
			
		case BoundListener.BOUND_RIGHT:
			result = this.right + this.rightOffset / this.zoom;
			break;
			
		case BoundListener.BOUND_BOTTOM:
			result = this.bottom + this.bottomOffset / this.zoom;
			break;
		}
		return result;
	}
	
	@Override
	protected final void toLocalCoordinates(TouchEvent touchEvent)
	{
		float scale = this.zoom;
	    if(scale != 1.0f)
    	{
    		tmpPoint[0] = touchEvent.getX();
	        tmpPoint[1] = touchEvent.getY();
	        // Scales the point about the camera position before the inherited conversion;
	        // toParentCoordinates runs the same steps in reverse order with revertScale.
	        Transform2D.applyScale(tmpPoint, scale, scale, getPositionX(), getPositionY());
	        touchEvent.setLocation(tmpPoint[0], tmpPoint[1]);
	    }
	    super.toLocalCoordinates(touchEvent);
	}
	
	@Override
	protected final void toParentCoordinates(TouchEvent touchEvent)
	{
		super.toParentCoordinates(touchEvent);
		float scale = zoom;		
		if(scale != 1.0f)
    	{
    		tmpPoint[0] = touchEvent.getX();
	        tmpPoint[1] = touchEvent.getY();
	        Transform2D.revertScale(tmpPoint, scale, scale, getPositionX(), getPositionY());
	        touchEvent.setLocation(tmpPoint[0], tmpPoint[1]);
	    }
	}
}
