/*
 * Finishes the zoom-out started by BrowseAction: sets and announces BROWSE mode, clears the viewed
 * album, unlocks the camera and clears the animating flag.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;
import com.callevex.ptm.glscreen.camera.PlaneAction.SceneMode;

final class BrowseDone implements DoneCallback 
{
	final BrowseAction outer;
	
	BrowseDone(BrowseAction outer) 
	{
		this.outer = outer;
	}

	@Override
	public final void onDone() 
	{
		Logger.debug("PlaneAction", "SceneMode=BROWSE at : " + UiUtils.getCallerLineNumber());
		PlaneAction.setSceneMode(outer.planeAction, SceneMode.BROWSE);
		PlaneAction.notifySceneMode(outer.planeAction);
		// The viewed album is written under PlaneAction's shared lock, as PlaneHideDone also does.
		synchronized(PlaneAction.getViewAlbumLock())
		{
			PlaneAction.setViewAlbum(outer.planeAction, null);
		}
		PlaneAction.getMediaController(outer.planeAction).unlockCamera();
		Logger.debug("DebugState", "8F");
		PlaneAction.setAnimating(outer.planeAction, false);
	}
}
