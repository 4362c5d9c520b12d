/*
 * Runs a NetworkTask on an executor thread. It calls the task's callable, then passes the result
 * or an error code to RequestManager.reportResult or reportFailure, together with the task's
 * owner, listener, methodName, key and enabled flag. Each caught exception type maps to a
 * ResponseMessage error code, and nothing is reported when the task has no listener.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.auth.AuthenticationException;
import org.xml.sax.SAXException;

final class NetworkTaskRunnable implements Runnable {
	final NetworkTask task;
	
	private NetworkTaskRunnable(NetworkTask task) {
		this.task = task;
	}
	
	NetworkTaskRunnable(NetworkTask task, byte dummy) {
		this(task);
	}

	public final void run() {
        Object result = null;

        try {
            // A missing callable throws IllegalStateException, which falls to the final catch and
            // is reported as ERROR_UNKNOWN instead of escaping the thread.
            if (task.callable == null) {
                throw new IllegalStateException("You must set Callable objet!");
            }

            result = task.callable.call();

            // Only success passes task.args; the failure reports leave them out.
            if (task.listener != null) {
                RequestManager.reportResult(task.owner, task.listener, task.methodName, result, task.key, task.args, task.enabled);
            }

            AsyncCallable.noOp();
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_OTHER, task.enabled);
            }
        } catch (AssertionError e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_OTHER, task.enabled);
            }
        } catch (NumberFormatException e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_PARSE, task.enabled);
            }
        } catch (MalformedURLException e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_REQUEST, task.enabled);
            }
        } catch (IOException e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_OTHER, task.enabled);
            }
        } catch (SAXException e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_PARSE, task.enabled);
            }
        } catch (AuthenticationException e) {
            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_FORBIDDEN, task.enabled);
            }
        } catch (Exception e) {
            DebugLog.logThrowable(e);

            if (task.listener != null) {
                RequestManager.reportFailure(task.owner, task.listener, task.methodName, task.key, ResponseMessage.ERROR_UNKNOWN, task.enabled);
            }
        }
    }
	
	
}
