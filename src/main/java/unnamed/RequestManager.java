/*
 * A lazily created singleton that runs network requests on a fixed pool of three threads and
 * reports to ResultListener callbacks. Each request method wraps a call object for the URL in a
 * NetworkTask, starts it with execute and returns the task's key. reportResult and reportFailure
 * turn outcomes into ResponseMessage objects. These are either posted to a handler on the main
 * looper or delivered at once through deliverResult. shutdown stops the pool and drops the
 * instance, so the next getInstance builds a fresh manager.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;

public class RequestManager {
   private RequestManager() {
      // Core and maximum sizes are both 3 and the deque is unbounded, so at most three requests
      // run at once and the rest wait in the queue; threads come from NetworkThreadFactory.
      this.executor = new ThreadPoolExecutor(3, 3, 60L,
              TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new NetworkThreadFactory(this));
      this.maxAttempts = 1;
      this.taskCounter = 0;
      this.enabled = true;
      this.debug = true;
      this.useContextLoader = true;
      this.threadPriority = Thread.NORM_PRIORITY;
      // Bound to the main looper, so messages sent by postResult are handled on the UI thread
      // whatever thread sends them.
      this.mainHandler = new ResponseHandler(this, Looper.getMainLooper());
   }

   private Handler mainHandler;
   private static RequestManager instance;
   ExecutorService executor;
   int maxAttempts;
   private int taskCounter;
   boolean enabled;
   boolean debug;
   /** Bitmaps go through Networking.getBitmap and its cache rather than a plain download. */
   boolean useContextLoader;
   /** The priority of the pool's threads. */
   int threadPriority;

   /**
    * The second check inside the lock means two threads racing on the first call still create one
    * manager.
    */
   public static RequestManager getInstance() {
      if (null == instance) {
         synchronized (RequestManager.class) {
            if (null == instance) {
               instance = new RequestManager();
            }
         }
      }
      return instance;
   }

   /**
    * shutdownNow interrupts running tasks and drops queued ones. Callers still holding the old
    * reference keep the stopped pool, while getInstance will create a new manager.
    */
   public final void shutdown() {
      this.executor.shutdownNow();
      instance = null;
   }

   /**
    * Synchronized so concurrent callers get distinct, increasing ids, starting at 1.
    */
   public final synchronized int nextTaskId() {
      return ++this.taskCounter;
   }

   /**
    * Every request method is synchronized on the manager, so tasks are built and started one at a
    * time; this one passes the URL and a null as task parameters.
    */
   public final synchronized int requestText(ResultListener listener, Context context, String url) {
      NetworkTask task = new NetworkTask(this, listener, new Object[]{url, null},
              new ContextUrlCall(this, context, url));
      task.execute();
      return task.key;
   }

   public final synchronized int requestTextWithRetry(ResultListener listener, Context context, String url, int width, int height) {
      NetworkTask task = new NetworkTask(this, listener, new Object[]{url, null},
              new ContextUrlSizeCall(this, context, url, width, height));
      task.execute();
      return task.key;
   }

   public final synchronized int requestTextWithRetryAlt(ResultListener listener, Context context, String url, int width, int height) {
      NetworkTask task = new NetworkTask(this, listener, new Object[]{url, null},
              new ContextUrlSizeModeCall(this, context, url, width, height));
      task.execute();
      return task.key;
   }

   public final synchronized int requestBytes(ResultListener listener, Context context, String url) {
      NetworkTask task = new NetworkTask(this, listener, new Object[]{url},
              new ContextUrlDefaultCall(this, context, url));
      task.execute();
      return task.key;
   }

   /**
    * Passes -1 for both width and height to requestTextWithRetryAlt.
    */
   public final synchronized int requestBytesDefault(ResultListener listener, Context context, String url) {
      return this.requestTextWithRetryAlt(listener, context, url, -1, -1);
   }

   public final synchronized int requestQuiet(ResultListener listener, Context context, String url) {
      NetworkTask task = new NetworkTask(this, listener, new Object[]{url},
              new ContextUrlThumbCall(this, context, url));
      // requestQuiet and requestUnchecked always clear the task's enabled flag, while
      // requestWithListenerFlag takes it from the caller.
      task.enabled = false;
      task.execute();
      return task.key;
   }

   public final synchronized int requestWithListener(ResultListener listener, String url, XmlParser parser) {
      NetworkTask task = new NetworkTask(this, listener,
              new RequestCall(this, url, parser));
      task.execute();
      return task.key;
   }

   public final synchronized int requestUnchecked(ResultListener listener, String url) {
      NetworkTask task = new NetworkTask(this, listener, new UrlStringCall(this, url));
      task.enabled = false;
      task.execute();
      return task.key;
   }

   public final synchronized int requestWithListenerFlag(ResultListener listener, String url, XmlParser parser, boolean enabled) {
      NetworkTask task = new NetworkTask(this, listener,
              new RequestTaskCall(this, url, parser));
      task.enabled = enabled;
      task.execute();
      return task.key;
   }

   /**
    * Static route to the private notifyFailure, taking the manager as its first argument.
    */
   static void reportFailure(RequestManager manager, ResultListener listener, String url, int key, int code, boolean mainThread) {
      manager.notifyFailure(listener, url, key, code, mainThread);
   }

   private void notifyFailure(ResultListener listener, String url, int key, int code, boolean mainThread) {
      // The message is built only in debug mode; codes 1 to 4 add a description, so code 2 logs
      // the URL and task id followed by "{ XML is malformed }", and other codes log just the URL
      // and id.
      if(AppConfig.debug) {
         String message;
         message = "Callback failed for : " + url + ", taskId : " + key + " ";

         switch(code) {
            case 1:
               message = message + "{ IOException }";
               break;
            case 2:
               message = message + "{ XML is malformed }";
               break;
            case 3:
               message += "{ Connection OK, but no data in return, or data cannot be properly parsed }";
               break;
            case 4:
               message += "{ URL is malformed }";
         }

         Logger.error("n7commons", message);
      }

      ResponseMessage resultMessage = new ResponseMessage(listener, key, code, (byte)0);
      // With mainThread true the result goes through the main-looper handler; otherwise the
      // listener is called right away on the current thread.
      if(mainThread) {
         this.postResult(resultMessage);
      } else {
         this.deliverResult(resultMessage);
      }

   }

   // a missing result is reported as failure code 3 (no usable data)
   static void reportResult(RequestManager manager, ResultListener listener, String url, Object result, int key, Object[] params, boolean mainThread) {
      if(result == null) {
         manager.notifyFailure(listener, url, key, 3, mainThread);
      } else {
         // Success is logged only when both AppConfig.debug and the manager's debug flag are set,
         // while failures need only AppConfig.debug.
         if(AppConfig.debug && manager.debug) {
            Logger.debug("n7commons", "Callback:     UI Thread for : " + url + ", taskId : " + key + " { has some data }");
         }

         ResponseMessage resultMessage = new ResponseMessage(listener, key, result, params, (byte)0);
         if(mainThread) {
            manager.postResult(resultMessage);
         } else {
            manager.deliverResult(resultMessage);
         }
      }
   }

   final synchronized void postResult(ResponseMessage responseMessage) {
      // Message.obtain takes a pooled message already aimed at mainHandler, and sendToTarget
      // queues it there.
      Message message = Message.obtain(this.mainHandler);
      message.obj = responseMessage;
      message.sendToTarget();
   }

   final synchronized void deliverResult(ResponseMessage responseMessage) {
      // A null listener throws instead of dropping the result without notice.
      if(responseMessage.listener == null) {
         throw new IllegalArgumentException("Listener is null!");
      } else {
         // Mode 0 goes to onSuccess with the result; any other mode goes to onError.
         if(responseMessage.mode == 0) {
            responseMessage.listener.onSuccess(responseMessage, responseMessage.result);
         } else {
            responseMessage.listener.onError(responseMessage);
         }

         // After the listener returns, the content of an HttpResponse result is consumed, so
         // listeners must read the body inside onSuccess. Any exception here, including a missing
         // entity, is swallowed.
         if(responseMessage.result instanceof HttpResponse) {
            try {
               HttpResponse response = (HttpResponse)responseMessage.result;
               response.getEntity().consumeContent();
            } catch (Exception ignored) {
               ;
            }
         }

      }
   }
}
