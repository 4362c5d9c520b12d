package unnamed;

public final class TouchTarget {
	public final TouchPoller owner;

	/**
	 * Whether the view is pressed at the moment
	 */
	public boolean pressed;

	/**
	 * The point where the view was originally pressed
	 */
	public float downX;

	/**
	 * The point where the view was originally pressed
	 */
	public float downY;

	/**
	 * Last known coordinate on X
	 */
	public float x;

	/**
	 * Last known coordinate on Y
	 */
	public float y;

	/**
	 * Whether the current target has been moved
	 */
	public boolean moved;

	/**
	 * The time which the target was pressed. Used to detect long-clicks.
	 */
	public long downTime;

	/**
	 * The callback notified of touch events.
	 */
	public TouchListener listener;

	TouchTarget(TouchPoller owner, TouchListener listener) {
		this.owner = owner;
		this.pressed = false;
		// -1000 marks coordinates that are not yet set.
		this.downX = -1000;
		this.downY = -1000;
		this.x = -1000;
		this.y = -1000;
		this.moved = false;
		this.downTime = 0;
		this.listener = listener;
	}

	/**
	 * The listener is notified before the press is cleared.
	 */
	public final void release() {
		listener.onCancel();
		pressed = false;
	}
}
