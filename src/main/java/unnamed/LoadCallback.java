package unnamed;

/**
 * Callback interface to receive reports about when an asynchronous load has completed.
 *
 */
public interface LoadCallback
{
  /**
   * Called once the asynchronous load finishes, with the loader and the result it produced.
   */
  void onLoadComplete(Loader loader, Object data);
}
