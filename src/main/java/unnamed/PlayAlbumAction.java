/*
 * Two-step action: begin zooms out the PlaneAction's next album with a camera reset, and
 * PlayAlbumCallback then plays this action's album.
 */
package unnamed;

/**
 * Plays the current album in the selection.
 * 
 */

public final class PlayAlbumAction extends ActionState {
	PlaneItem album;
	private AnimationTask animation;

	public PlayAlbumAction(PlaneItem album, ActionListener callback) {
		super(callback);
		this.album = album;
	}

	@Override
	protected final void begin() {
		// zoom out
		animation = new ZoomOutAnimation(action.getNextAlbum(), true);
		animation.listener = new PlayAlbumCallback(this);
		AnimationLoop.instance.add(animation);
	}
}
