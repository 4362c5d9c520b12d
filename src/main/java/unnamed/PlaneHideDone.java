/*
 * Finishes the play-album transition: posts message 8 to the PlaneAction handler, stores the
 * target as the next album and clears the viewed album, each under its own shared lock, then
 * clears the artist group.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

final class PlaneHideDone implements DoneCallback 
{
	final PlaneHideAction outer;
	private final PlaneItem target;
	
	 PlaneHideDone(PlaneHideAction outer, final PlaneItem target) 
	 {
		this.outer = outer;
		this.target = target;
	 }

	 @Override
	 public final void onDone() 
	 {	
		 PlaneAction.getHandler(outer.planeAction).sendMessage(PlaneAction.createMessage(8));
		 synchronized(PlaneAction.getNextAlbumLock())
		 {
			 PlaneAction.storeNextAlbum(outer.planeAction, this.target);
		 }
		 synchronized(PlaneAction.getViewAlbumLock())
		 {
			 PlaneAction.setViewAlbum(outer.planeAction, null);
		 }
		 PlaneAction.clearArtistGroup(outer.planeAction);
	 }
}
