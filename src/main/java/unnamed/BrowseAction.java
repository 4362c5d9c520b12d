/*
 * Starts the zoom-out back to browsing: locks the camera, posts message 7 to the PlaneAction
 * handler, queues a ZoomOutAnimation of the target whose completion runs BrowseDone, and hides the
 * right controls and tracks panels.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class BrowseAction implements ActionCallback 
{
	private final PlaneItem target;
	final PlaneAction planeAction;
	
	public BrowseAction(PlaneAction planeAction, final PlaneItem target) 
	{
		this.planeAction = planeAction;
		this.target = target;
	}
	
	@Override
	public final void onStart()
	{
		
	}

	@Override
	public final void onExecute() 
	{
		// BrowseDone unlocks this camera when the zoom-out finishes.
		PlaneAction.getMediaController(planeAction).lockCamera();
		PlaneAction.getHandler(planeAction).sendEmptyMessage(7);
		final ZoomOutAnimation transition = new ZoomOutAnimation(target, false);
		transition.listener = new BrowseDone(this);
		AnimationLoop.instance.add(transition);
		PlaneAction.getRightControlsPanel(planeAction).setVisibility(View.GONE);
		PlaneAction.getTracksPanel(planeAction).setVisibility(View.GONE);
	}
}
