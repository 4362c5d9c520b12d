package unnamed;

import android.os.Process;
import android.support.v4.content.ModernAsyncTask;

/**
 * 
 * Runs the task's background work at background priority and posts its result.
 * 
 */
public final class AsyncTaskWorker extends TaskCallable
{
	/**
	 * Uses the ModernAsyncTask accessors a(...) exactly as given.
	 */
	final ModernAsyncTask task;
	
	public AsyncTaskWorker(ModernAsyncTask task)
	{		
		super((byte) 0);
		this.task = task;
	}	
	
	@Override
	public final Object call()
	{
		ModernAsyncTask.a(task).set(true);

		// Background priority keeps this work from slowing down the main thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
		// The params local is never read.
		Object[] params = this.params;
		return ModernAsyncTask.a(task, task.a());
	}
}
