/*
 * Creates the executor's threads. Each thread uses the security manager's thread group when one
 * exists, otherwise the creating thread's group. Each is named from a per-factory prefix plus a
 * running counter, is made non-daemon, and gets the manager's threadPriority as read at creation
 * time.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory generating subsequent Threads for the executor.
 */
final class NetworkThreadFactory implements ThreadFactory {
	final RequestManager owner;

    private final AtomicInteger poolNumber;
    private final AtomicInteger threadNumber;
    private final String namePrefix;
    private final ThreadGroup group;

    {
    	// Both counters are instance fields starting at 1, so each factory's prefix uses pool 1
    	// and its threads are named AsyncNetworking-1-thread-1, then -2, and so on.
    	poolNumber = new AtomicInteger(1);
		threadNumber = new AtomicInteger(1);
    }
    
    public NetworkThreadFactory(RequestManager manager) {
    	owner = manager;
        SecurityManager securityManager = System.getSecurityManager();
        group = (securityManager != null)
                                ? securityManager.getThreadGroup()
                                : Thread.currentThread().getThreadGroup();
        namePrefix = "AsyncNetworking-" + poolNumber.getAndIncrement() + "-thread-";
    }

    public final Thread newThread(Runnable r) {
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != owner.threadPriority)
            t.setPriority(owner.threadPriority);
        return t;
    }
    
}
