package unnamed;

/**
 * Callback for an operation that ends without data.
 */
public interface EmptyResultListener{
	//called when an operation yields no data
    void onNoResults();
}
