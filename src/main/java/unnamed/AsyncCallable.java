package unnamed;

import java.util.concurrent.Callable;

/**
 * Base for work run by NetworkTaskRunnable; call() runs on an executor thread.
 */
abstract class AsyncCallable implements Callable {
	final RequestManager owner;

	private AsyncCallable(RequestManager manager) {
		owner = manager;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	AsyncCallable(RequestManager manager, byte dummy) {
		this(manager);
	}

	/**
	 * Called after a successful call; does nothing.
	 */
	public static void noOp() {

	}

}
