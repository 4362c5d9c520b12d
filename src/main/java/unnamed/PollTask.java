/*
 * Timer body run every 200 ms by TouchPoller. A press held over 500 ms that stays within threshold
 * of its down point becomes a hold. Clearing pressed stops it from firing again, and the listener
 * gets onCancel before onHold.
 */
package unnamed;

import java.util.TimerTask;

final class PollTask extends TimerTask {
	final TouchPoller owner;

	PollTask(TouchPoller owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.target != null) {
			TouchTarget ct = owner.target;
			if (ct.pressed
					&& System.currentTimeMillis() - ct.downTime > 500
					&& TouchPoller.isNear(ct.downX, ct.downY, ct.x, ct.y,
							ct.owner.threshold)) {
				ct.pressed = false;
				ct.downTime = Long.MIN_VALUE;
				ct.listener.onCancel();
				ct.listener.onHold();
			}
		}
	}
}
