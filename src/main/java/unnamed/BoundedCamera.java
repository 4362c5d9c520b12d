/*
 * Keeps a camera inside a rectangle of bounds, pulling it back when its view passes them and
 * reporting each hit to an optional BoundListener. setBounds and setBound store the rectangle and
 * derive its size and center. setPosition and translate move the camera and, with autoApply on,
 * correct it at once through applyBounds. onUpdate keeps correcting each frame while an axis is
 * marked hit, unless the camera is suspended or frozen. lastX and lastY hold the position that
 * translate accumulates on, so suspend and freeze resync them with the actual position.
 */
package unnamed;

public class BoundedCamera extends SceneNode 
{
	protected BoundListener boundListener;
	protected float bottom;
	private float centerX;
	private float centerY;
	protected boolean autoApply;
	private boolean suspended;
	private boolean frozen;
	/**
	 * Position that translate adds to; setPosition, suspend and freeze reset it, while applyBounds
	 * leaves it alone.
	 */
	private float lastX;
	private float lastY;
	protected float left;
	protected float right;
	protected float top;
	private float height;
	private float width;
	/**
	 * Set when an axis needs bound correction, either by setBound or by computeX and computeY
	 * finding an overshoot; cleared once that axis is within bounds.
	 */
	protected boolean hitX;
	protected boolean hitY;

	public BoundedCamera(float f, float f1) 
	{
		super(f, f1);
		this.autoApply = false;
		this.suspended = false;
		this.frozen = false;
		this.hitX = false;
		this.hitY = false;
	}
	
	public final void enableAutoApply()
	{
		this.autoApply = true;
	}
	
	public final void setBounds(float left, float right, float top, float bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.width = this.right - this.left;
		this.height = this.bottom - this.top;
		this.centerX = this.left + width * 0.5f;
		this.centerY = this.top + height * 0.5f;
	}
	
	/**
	 * Moves one edge and marks its axis hit, so the next onUpdate re-applies bounds; any code
	 * other than 1, 2, 5 or 6 throws before anything changes.
	 */
	public void setBound(int bound, float value)
	{
		switch (bound) 
		{
		default:
			throw new IllegalArgumentException("Wrong Bound type!");
			
		case BoundListener.BOUND_TOP:
			this.top = value;
			this.hitY = true;
			break;
			
		case BoundListener.BOUND_LEFT:
			this.left = value;
			this.hitX = true;
			break;
			
		case BoundListener.BOUND_RIGHT:
			this.right = value;
			this.hitX = true;
			break;
			
		case BoundListener.BOUND_BOTTOM:
			this.bottom = value;
			this.hitY = true;
			break;
		}
		
		this.width = this.right - this.left;
		this.height = this.bottom - this.top;
		this.centerX = this.left + width * 0.5f;
		this.centerY = this.top + height * 0.5f;
	}
	
	public float getBound(int bound)
	{
		float result;
		switch (bound)
		{
		case BoundListener.BOUND_BOTTOM:
			result = this.bottom;
			break;
			
		case BoundListener.BOUND_LEFT:
			result = this.left;
			break;
			
		case BoundListener.BOUND_RIGHT:
			result = this.right;
			break;
			
		case BoundListener.BOUND_TOP:
			result = this.top;
			break;
			
		default:
			throw new IllegalArgumentException("Wrong Bound type!");
		}
		return result;
	}

	@Override
	public void onUpdate(float elapsedTime)
	{
		// The shared scene-ready flag comes from the state before this frame's correction: true
		// while suspended, frozen or hit on an axis.
		if(this.suspended || this.frozen || this.hitX || this.hitY)
		{
			SceneStateHolder.sharedState.setSceneReady(true);
		}
		else
		{
			SceneStateHolder.sharedState.setSceneReady(false);
		}
		
		if((!this.suspended) && (!this.frozen) && (this.hitX || this.hitY))
		{
			super.setPosition(computeX(), computeY());
		}
	}
	
	@Override
	public void setPosition(float centerX, float centerY)
	{
		super.setPosition(centerX, centerY);
		
		this.lastX = centerX;
		this.lastY = centerY;
		
		if(autoApply == true)
		{
			applyBounds();
		}
	}
	
	@Override
	public void translate(float x, float y)
	{
		// Unless suspended, a move along one axis only keeps the other axis at the current position.
		if((!suspended) && ((x == 0.0f) || (y == 0.0f)))
		{
			if((x == 0.0f) && (y != 0.0f))
			{
				// Only lastY grows: with lastY 10, translate(0, 5) sets it to 15 and moves to the
				// current X and a Y of 15.
				this.lastY += y;
				super.setPosition(getPositionX(), this.lastY);
			}
			else if((x != 0.0f) && (y == 0.0f))
			{
				this.lastX += x;
				super.setPosition(this.lastX, getPositionY());
			}
		}
		else
		{
			this.lastX += x;
			this.lastY += y;
			super.setPosition(this.lastX, this.lastY);
		}
		
		// With both arguments 0 and not suspended no move happens, yet bounds are still applied
		// here when autoApply is on.
		if(autoApply == true)
		{
			applyBounds();
		}
	}
	
	public final boolean isFrozen()
	{
		return this.frozen;
	}
	
	public final void suspend()
	{
		this.suspended = true;
		// Resyncs the accumulated position so translate continues from where the camera actually
		// is.
		this.lastX = getPositionX();
		this.lastY = getPositionY();
	}
	
	public final void resume()
	{
		this.suspended = false;
	}
	
	public final void freeze()
	{
		this.frozen = true;
		this.lastX = getPositionX();
		this.lastY = getPositionY();
	}
	
	public final void unfreeze()
	{
		this.frozen = false;
	}
	
	public final void setBoundListener(BoundListener listener)
	{
		this.boundListener = listener;
	}
	
	public float getWidth()
	{
		return this.width;
	}
	
	public float getHeight()
	{
		return this.height;
	}
	
	public float getCenterX()
	{
		return this.centerX;
	}
	
	public float getCenterY()
	{
		return this.centerY;
	}
	
	protected final void applyBounds()
	{
		// Goes through the inherited setPosition, so lastX and lastY keep the requested position
		// and autoApply does not run again.
		super.setPosition(this.computeX(), this.computeY());
	}
	
	private float computeX() 
	{
		float centerX;
		if(getWidth() < getViewWidth())
		{
			// Content narrower than the view: keep it centered.
			this.hitX = false;
			if (boundListener != null)
			{
				boundListener.onBoundHit(3);
			}
			centerX = getCenterX();
		}
		else
		{
			centerX = getPositionX();
			// Overshoots of 0.01 or less count as within bounds; a positive boundLeft means the
			// view's left edge is less than the left bound.
			float boundLeft = getBound(BoundListener.BOUND_LEFT) - getViewLeft();
			boolean leftHit; 
			if (boundLeft > 0.01f)
			{
				leftHit = true;
			}
			else
			{
				leftHit = false;
			}
			
			float boundRight = getViewRight() - getBound(BoundListener.BOUND_RIGHT);
			boolean rightHit; 
			if (boundRight > 0.01f)
			{
				rightHit = true;
			}
			else
			{
				rightHit = false;
			}
			
			this.hitX = true;
			if (leftHit)
			{
				if (rightHit)
				{
					if (this.boundListener != null)
					{
						this.boundListener.onBoundHit(BoundListener.BOUND_X);
					}
					// When both sides overshoot, the camera shifts by their difference, undamped.
					centerX = centerX - boundRight + boundLeft;
				}
				else
				{
					if (this.boundListener != null)
					{
						this.boundListener.onBoundHit(1);
					}
					// Moves by the overshoot minus the share dampen keeps: an overshoot of 10
					// moves 1 normally (10 minus 9), or 7.5 while suspended.
					centerX = centerX + boundLeft - dampen(boundLeft);
				}
			}
			else if(rightHit)
			{
				if (boundListener != null)
				{
					boundListener.onBoundHit(2);
				}
				centerX = centerX - boundRight + dampen(boundRight);
			}
			else
			{
				// Inside both bounds on this axis, so it no longer needs correction.
				this.hitX = false;
			}
		}
		return centerX;
	}
	
	/**
	 * Same steps as computeX on the vertical axis, reporting 7, 5 and 6 in place of 3, 1 and 2.
	 */
	private float computeY() 
	{
		float centerY;
		if(getHeight() < getViewHeight())
		{
			// Content lower than the view: keep it centered.
			this.hitY = false;
			if (boundListener != null)
			{
				boundListener.onBoundHit(7);
			}
			centerY = getCenterY();
		}
		else
		{
			centerY = getPositionY();
			float boundTop = getBound(BoundListener.BOUND_TOP) - getViewTop();
			boolean topHit;
			if (boundTop > 0.01f)
			{
				topHit = true;
			}
			else
			{
				topHit = false;
			}
			
			float boundBottom = getViewBottom() - getBound(BoundListener.BOUND_BOTTOM);
			boolean bottomHit;
			if (boundBottom > 0.01f)
			{
				bottomHit = true;
			}
			else
			{
				bottomHit = false;
			}
			
			this.hitY = true;
			if (topHit)
			{
				if (bottomHit)
				{
					if (boundListener != null)
					{
						boundListener.onBoundHit(BoundListener.BOUND_Y);
					}
					centerY = centerY - boundBottom + boundTop;
				}
				else
				{
					if (boundListener != null)
					{
						boundListener.onBoundHit(5);
					}
					centerY = centerY + boundTop - dampen(boundTop);
				}
			}
			else if (bottomHit)
			{
				if (boundListener != null)
				{
					boundListener.onBoundHit(6);
				}
				centerY = centerY - boundBottom + dampen(boundBottom);
			}
			else
			{
				this.hitY = false;
			}
		}
		return centerY;
	}
	
	/**
	 * Share of an overshoot to hold back this step: 90% normally, 25% while suspended, so
	 * suspended corrections pull back faster; negative values give 0.
	 */
	private float dampen(float value)
    {
        if(value < 0.0f)
        {
            return 0.0f;
        } 
        else if(suspended)
        {
        	return value * 0.25f;
        }
        else
        {
            return value * 0.9f;
        }
    }
}
