/*
 * Runnable that calls execPendingActions on the MediaHost given at construction.
 */
package unnamed;

final class ExecPendingRunnable implements Runnable {
	final MediaHost owner;

	 ExecPendingRunnable(MediaHost host) {
        this.owner = host;
    }

    @Override
    public final void run() {
    	owner.execPendingActions();
    }
}
