package unnamed;

final class ActionDoneCallback implements DoneCallback {
	final PlayAlbumCallback parent;

	ActionDoneCallback(PlayAlbumCallback parent) {
		this.parent = parent;
	}

	public final void onDone() {
		ActionState action = parent.playAction;

		// Owner and callback can be the same ActionQueue, and then onActionDone runs only once.
		if (action.owner != null && action.owner != action.callback) {
			action.owner.onActionDone();
		}

		action.callback.onActionDone();
		// The references are cleared so the finished action holds no listener.
		action.owner = null;
		action.callback = null;
	}
}
