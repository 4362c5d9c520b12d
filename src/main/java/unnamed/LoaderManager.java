/*
 * Abstract contract for creating, restarting, destroying, looking up and dumping data loaders by
 * integer id, with callbacks for results. enableDebugLogging sets the static LoaderDebug.enabled
 * flag.
 */
package unnamed;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
  public abstract DataLoader initLoader(int loaderId, Bundle args,
      LoaderCallbacks callback);

  public abstract DataLoader restartLoader(int loaderId, Bundle args,
      LoaderCallbacks callback);

  public abstract void destroyLoader(int loaderId);

  public abstract DataLoader getLoader(int loaderId);

  public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer,
      String[] args);

  public static void enableDebugLogging(boolean enabled) {
    LoaderDebug.enabled = enabled;
  }
}
