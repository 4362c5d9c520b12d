/*
 * Camera for the plane scene. On top of ZoomableCamera it adds a device scale that every zoom
 * passes through, a lock that turns position, translate, zoom and update calls into no-ops, bound
 * values shared by all instances through static fields, and a plain mode value. lockCamera also
 * marks the shared scene as not ready.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.callevex.ptm.glscreen.BaseScrollableScreen;

public final class SceneState2 extends ZoomableCamera 
{
	private static float boundLeft = 0.0f;
	private static float boundTop = 0.0f;
	private static float boundRight = 0.0f;
	private static float boundBottom = 0.0f;
	private int mode;
	private float scale;
	private float density;
	/**
	 * Volatile so checks made outside the monitor see the latest lock state.
	 */
	protected volatile boolean locked;
	
	public SceneState2(Context context, float width, float height)
	{
		super(width, height);
		this.locked = false;
		Resources resources = context.getResources();
		boolean isPortraitLayout;
		this.scale = resources.getDisplayMetrics().density;
		// Display density, kept before scale is overwritten below.
		this.density = this.scale;
		if (width < height)
		{
			isPortraitLayout = true;
		}
		else
		{
			isPortraitLayout = false;
		}
		
		// Scale relative to a 320 dp reference width.
		if(isPortraitLayout)
		{
			// The density factors cancel, so scale is width / 320: a 720-wide view gives 2.25.
			this.scale = width / this.scale / 320.0f * this.scale;
		}
		else
		{
			this.scale = (BaseScrollableScreen.topBarHeight + height) / this.scale / 320.0f * this.scale;
		}
	}
	
	public final void setMode(int integer)
	{
		this.mode = integer;
	}
	
	public final float getDensity()
	{
		return this.density;
	}
	
	public final int getMode()
	{
		return this.mode;
	}
	
	public static void setTop(float top)
	{
		boundTop = top;
	}
	
	public static void setBottom(float bottom)
	{
		boundBottom = bottom;
	}
	
	/**
	 * setBounds fixes the base rectangle first; each setBound then stores an offset from it, read
	 * divided by the zoom, and marks its axis hit so the next update re-applies bounds.
	 */
	public final void resetBounds()
	{
		this.setBounds(boundLeft, boundTop, boundRight, boundBottom);
		this.setBound(1, boundLeft - 5.0f);
		this.setBound(2, boundTop + 5.0f);
		this.setBound(5, boundRight - 5.0f);
		this.setBound(6, boundBottom + 155.0f);
	}
	
	public final void expandBounds()
	{
		this.setBounds(boundLeft - 300.0f, boundTop + 300.0f, boundRight - 300.0f, boundBottom + 300.0f);
		this.setBound(1, boundLeft - 5.0f - 300.0f);
		this.setBound(2, boundTop + 5.0f + 300.0f);
		this.setBound(5, boundRight - 5.0f - 300.0f);
		this.setBound(6, boundBottom + 155.0f + 300.0f);
	}
	
	@Override
	public final void onUpdate(float delta)
	{
		synchronized(this)
		{
			if (!this.locked)
			{
				synchronized(this)
				{
					super.onUpdate(delta);
				}
			}
		}
	}
	
	@Override
	public final void setZoom(float zoom)
	{
		if (!this.locked)
		{
			synchronized(this)
			{
				// Stored zoom includes the scale: with scale 2, setZoom(3) stores 6, getZoom
				// returns 3, and zoom listeners receive 6.
				super.setZoom(zoom*this.scale);
			}
		}
	}
	
	@Override
	public final float getZoom()
	{
		return super.getZoom() / this.scale;
	}
	
	public final float getUnscaledZoom()
	{
		return super.getZoom();
	}
	
	@Override
	public final void setZoomLimits(float min, float max)
	{
		// Limits are scaled the same way so they compare with the stored zoom.
		super.setZoomLimits(min*this.scale, max*this.scale);
	}
	
	@Override
	public final void setPosition(float centerX, float centerY)
	{
		if (!this.locked)
		{
			synchronized(this)
			{
				super.setPosition(centerX, centerY);
			}
		}
	}
	
	@Override
	public final void translate(float x, float y)
	{
		if (!this.locked)
		{
			synchronized(this)
			{
				super.translate(x, y);
			}
		}
	}
	
	public final float getScale()
	{
		return this.scale;
	}
	
	public final float unscale(float input)
	{
		// Divides by the scale-free zoom: 100 at zoom 2 gives 50.
		return input / getZoom();
	}
	
	public final void lockCamera()
	{
		Logger.debug("SceneState", "Locking camera..." + " Called from : " + UiUtils.getCurrentLineNumber());
		synchronized(this)
		{
			this.locked = true;
			// While locked, onUpdate is skipped, so this camera does not set the flag again until
			// it is unlocked.
			SceneStateHolder.sharedState.setSceneReady(false);
			Logger.debug("SceneState", "Camera locked.");
		}
	}
	
	public final boolean isLocked()
	{
		return this.locked;
	}
	
	public final void unlockCamera()
	{
		Logger.debug("SceneState", "Unlocking camera..." + " Called from : " + UiUtils.getCurrentLineNumber());
		synchronized(this)
		{
			this.locked = false;
			Logger.debug("SceneState", "Camera unlocked.");
		}
	}
}
