/*
 * One queued unit of network work that binds a callable, a listener, optional extra args and a key
 * taken from the manager's nextTaskId. execute hands a NetworkTaskRunnable wrapping this task to
 * the manager's executor, and that runnable reads these fields to report the outcome.
 */
package unnamed;

import java.util.concurrent.RejectedExecutionException;

final class NetworkTask {
	boolean enabled;

	String methodName;

	int key;

	AsyncCallable callable;

	Object[] args;

	ResultListener listener;

	private Runnable runner;
	final RequestManager owner;

	public NetworkTask(RequestManager manager, ResultListener listener,
			AsyncCallable callable) {
		owner = manager;
		enabled = true;
		methodName = callerMethodName();
		key = manager.nextTaskId();
		this.callable = callable;
		this.listener = listener;
		this.runner = new NetworkTaskRunnable(this, (byte) 0);
	}

	public NetworkTask(RequestManager manager, ResultListener listener,
			Object[] args, AsyncCallable callable) {
		owner = manager;
		enabled = true;
		methodName = callerMethodName();
		key = manager.nextTaskId();
		this.callable = callable;
		this.listener = listener;
		this.args = args;
		this.runner = new NetworkTaskRunnable(this, (byte) 0);
	}

	private static String callerMethodName() {
		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();
		// The fixed index 4 depends on the exact call depth from here, so adding a call in between
		// changes which method name is recorded.
		int start = 4;
		StackTraceElement element = stackTrace[start];
		return element.getMethodName();
	}

	/**
	 * Executes the task on the RequestManager executor.
	 * 
	 * @see #runner
	 */
	public final void execute() {
		try {
			owner.executor.execute(runner);
		} catch (RejectedExecutionException e) {
			DebugLog.warn("n7commons", "Thread execution rejected!");
		}
	}

}
