/*
 * Defines callbacks to create a DataLoader by id, receive its loaded data and react to its reset.
 */
package unnamed;

import android.os.Bundle;

public interface LoaderCallbacks {
	DataLoader onCreateLoader(int id, Bundle args);
	void onLoadFinished(DataLoader loader, Object data);
	void onLoaderReset(DataLoader loader);
}
