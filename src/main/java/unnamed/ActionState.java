/*
 * Base for queued actions: start stores the PlaneAction and the non-null completion callback and
 * then runs the subclass's begin. The constructor's listener is kept as owner, which
 * ActionDoneCallback notifies as well.
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

public abstract class ActionState {
	protected PlaneAction action;
	ActionListener owner;
	ActionListener callback;

	public ActionState(ActionListener callback) {
		this.owner = callback;
	}

	public final void start(PlaneAction newAction, ActionListener callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Callback cannot be null!");
		}

		this.action = newAction;
		this.callback = callback;

		begin();
	}

	protected abstract void begin();
}
