/*
 * Turns a released drag into a decaying fling of the camera. onTouch feeds motion events from down
 * to up or cancel into a VelocityTracker, then records the fling's speed, per-axis signs and
 * direction and freezes the camera. onUpdate, run each frame, slows the speed and translates the
 * camera until both axes stop, then unfreezes it. While enabled, it acts as the camera's
 * BoundListener and stops an axis when a hit on it is reported; setEnabled(false) or reset end a
 * fling early.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public final class InertiaDetector implements TextureLoadListener, BoundListener 
{
	private boolean stoppedY;
	private boolean hasDown;
	private byte signX;
	private byte signY;
	private SceneState2 camera;
	private float velocityX;
	private float velocityY;
	private VelocityTracker velocityTracker;
	private boolean enabled;
	private boolean stoppedX;
	private boolean hasUp;
	private float startZoom;
	private float speed;
	private float normX;
	private float normY;
	private boolean throwing;
	
	public InertiaDetector(SceneState2 camera) 
	{
		this.stoppedX = true;
		this.stoppedY = true;
		this.enabled = true;
		this.hasDown = false;
		this.hasUp = false;
		this.speed = 0.0f;
		this.camera = camera;
		// Registers as the camera's bound listener, replacing any earlier one.
		this.camera.setBoundListener(this);
	}

	public final void onTouch(TouchEvent touchEvent) 
	{
		if(this.enabled == true)
		{
			int event = touchEvent.getAction();
			MotionEvent motionEvent = touchEvent.getMotionEvent();
			float yf;
			float xf;
			switch(event)
			{
				default:
					break;
				
				case MotionEvent.ACTION_DOWN:	
					velocityTracker = VelocityTracker.obtain();
					throwing = false;
					velocityTracker.addMovement(motionEvent);
					break;
				
				case MotionEvent.ACTION_MOVE:	
					if (velocityTracker != null) velocityTracker.addMovement(motionEvent);
					break;
				
				case MotionEvent.ACTION_UP: 
				case MotionEvent.ACTION_CANCEL:	
					if (velocityTracker == null) break;
					velocityTracker.addMovement(motionEvent);
					// Velocity in pixels per second, capped at 2000 per axis.
					velocityTracker.computeCurrentVelocity(1000, 2000);
					// Negated so the camera moves against the finger's direction.
					xf = -velocityTracker.getXVelocity();
					yf = -velocityTracker.getYVelocity();
					velocityTracker.recycle();
					velocityTracker = null;
					// A zero velocity counts as negative.
					signX = (byte) (xf > 0 ? 1 : -1);
					signY = (byte) (yf > 0 ? 1 : -1);
					velocityX = Math.abs(xf);
					velocityY = Math.abs(yf);
					stoppedY = stoppedX = false;
					hasDown = hasUp = false;
					startZoom = camera.getZoom();
					Logger.info("DebugState", "THROW!");
					throwing = true;
					camera.freeze();
					// Direction is kept as unit shares of the speed; if both velocities are 0 they
					// become NaN, fail the later > 0 tests, and the fling stops on the first
					// update.
					speed = (float)Math.sqrt(velocityX*velocityX + velocityY*velocityY);
					normX = velocityX/speed;
	                normY = velocityY/speed;
					break;
			}
		}
	}
	
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// reset runs only when the camera is frozen, as it is during a fling.
		if (!enabled && this.camera.isFrozen())
		{
			this.reset();
		}
	}

	@Override
	public final void onUpdate(float elapsedTime) 
	{
		float oY = 0.0f;
		if (!this.enabled)
		{
			this.throwing = false;
		}
		else if (this.throwing == true)
		{
			// Decelerate the throw on every frame.
			double angle = Math.atan(78.5f/speed); 
            double cosine = Math.cos(angle); 
            // def equals sqrt(speed² + 78.5²) minus speed, so slowing grows as speed falls: at
            // 2000 the speed drops by about 6 per frame, at 78.5 by about 130, which ends the
            // fling.
            double def = (speed / cosine) - speed;
            speed -= def*4.0f; 
            velocityX = normX * speed; 
            velocityY = normY * speed; 
            float oX; 

			if (velocityX > 0.0f && !this.stoppedX)
			{
				oX = velocityX;
			}
			else
			{
				this.stoppedX = true;
				// Once X stops, speed follows the Y velocity alone.
				this.speed = velocityY;
				oX = 0.0f;        
			}

			if (velocityY > 0.0f && !this.stoppedY)
			{
				oY = velocityY;
			}
			else
			{
				this.stoppedY = true;
				this.speed = velocityX;
			}

			if (this.stoppedX && this.stoppedY)
            {
                this.throwing = false;
                this.camera.unfreeze();
            }
            else 
            {
                // Step is velocity times elapsed time divided by the zoom captured at release, so
                // the same fling covers fewer scene units when zoomed in.
                float dx = oX * this.signX * elapsedTime / this.startZoom;
                float dy = oY * this.signY * elapsedTime / this.startZoom;
                this.camera.translate(dx, dy);
            }
		}
	}

	@Override
	public final void reset() 
	{
		Logger.debug("SceneState", "Reseting InertiaDetector.");
		this.camera.unfreeze();
		this.throwing = false;
		this.stoppedY = true;
		this.stoppedX = true;
	}
	
	@Override
	public final void onBoundHit(final int direction) 
	{
		if(this.enabled)
		{
			// Any code outside the X group, including unknown ones, stops the Y axis; computeX
			// also reports 3 when content is narrower than the view, which stops X.
			switch(direction)
			{		
				case BoundListener.BOUND_X:	
				case BoundListener.BOUND_LEFT:	
				case BoundListener.BOUND_RIGHT:	
					this.velocityX = 0.0f;
					this.stoppedX = true;
					if(!hasUp)
					{
						hasUp = true;
					}
					break;
				
				case BoundListener.BOUND_Y:	
				case BoundListener.BOUND_TOP:	
				case BoundListener.BOUND_BOTTOM: 
				default:
					this.velocityY = 0.0f;
					this.stoppedY = true;
					if(!hasDown)
					{
						hasDown = true;
					}
					break;
			}
		}
	}
}
