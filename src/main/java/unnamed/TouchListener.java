package unnamed;

/**
 * Callback for a polled view.
 * 
 */

public interface TouchListener {
	/**
	 * Tap, release, cancel and hold arrive as separate callbacks, and hold comes from the poll
	 * thread.
	 */
	void onTap();
	void onRelease();
	void onCancel();
	void onHold();
}
