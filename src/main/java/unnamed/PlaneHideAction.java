/*
 * Starts the play-album transition: hides the tracks panel and queues a PlayAlbumAnimation of the
 * target whose completion runs PlaneHideDone with that same target; onStart does nothing.
 */
package unnamed;

import android.view.View;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public final class PlaneHideAction implements ActionCallback 
{
	private final PlaneItem target;
	final PlaneAction planeAction;
	
	public PlaneHideAction(PlaneAction planeAction, final PlaneItem target) 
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
		final PlayAlbumAnimation transition = new PlayAlbumAnimation(target);
		PlaneAction.getTracksPanel(planeAction).setVisibility(View.GONE);
		transition.listener = new PlaneHideDone(this, target);
		AnimationLoop.instance.add(transition);
	}
}
