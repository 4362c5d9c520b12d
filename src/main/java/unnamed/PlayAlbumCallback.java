/*
 * When the zoom-out finishes, queues a PlayAlbumAnimation for the action's album. Its
 * ActionDoneCallback then reports the action done.
 */
package unnamed;

final class PlayAlbumCallback implements DoneCallback {
	final PlayAlbumAction playAction;

	PlayAlbumCallback(PlayAlbumAction playAction) {
		this.playAction = playAction;
	}

	public final void onDone() {
		AnimationTask animation = new PlayAlbumAnimation(playAction.album);
		animation.listener = new ActionDoneCallback(this);
		AnimationLoop.instance.add(animation);
	}
}
