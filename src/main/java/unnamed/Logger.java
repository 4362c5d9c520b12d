/*
 * Routes every call to android.util.Log at one fixed level per method; the extra names only
 * forward to the level methods. Exceptions logged without a tag go out at error level under the
 * shared TAG. The class holds no state, so calls need no setup and no order.
 */
package unnamed;

import android.util.Log;

/**
 * The program's logging facade over android.util.Log. DebugLog and AppLog are other names for it.
 */
public class Logger {

    private static final String TAG = "PTM";

    protected Logger() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so Log always receives a
        // message; every overload below does the same.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Plain log goes out at info level, not debug.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(Throwable t) {
        logException(t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void fatal(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }

    public static void logThrowable(Throwable t) {
        logException(t);
    }

    public static void logException(Throwable t) {
        // Every throwable logged without a tag shares TAG and the fixed message Exception.
        Log.e(TAG, "Exception", t);
    }

    /** Logs the calling method. */
    public static void trace() {
        // Index 0 of a fresh Throwable's stack is trace itself, so index 1 is its caller; a stack
        // of length one falls back to the bare word.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        debug(TAG, stack.length > 1 ? "trace: " + stack[1] : "trace");
    }

    public static void logMemoryUsage() {
        Runtime rt = Runtime.getRuntime();
        // Used memory is the heap reserved minus its free part, in KB by integer division: a 65536
        // KB heap with 16384 KB free logs used 49152 KB.
        debug(TAG, "memory: used " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB of "
                + rt.maxMemory() / 1024 + " KB");
    }

    public static void logMemoryReport() {
        logMemoryUsage();
    }

    public static void memoryReport() {
        logMemoryUsage();
    }

    /** Nothing to set up or flush: android.util.Log writes each line at once. */
    public static void init() {
    }

    public static void flush() {
    }
}
