/*
 * Background thread at minimum priority whose uncaught exceptions go to the CrashReporter
 * singleton; TaskQueue runs its worker on one.
 */
package unnamed;

public final class QueueThread extends Thread {

	public QueueThread() {
		super();
		this.setUncaughtExceptionHandler(CrashReporter.getInstance());
		this.setPriority(Thread.MIN_PRIORITY);
	}
	
	public QueueThread(final Runnable runnable, final String name) {
		super(runnable, name);
		this.setUncaughtExceptionHandler(CrashReporter.getInstance());
		this.setPriority(Thread.MIN_PRIORITY);
	}
}
