package unnamed;

import java.util.LinkedList;

/**
 * Receives the result of fetchPackages.
 */
public interface PackagesCallback
{
	/**
	 * Delivers the list of packages of the PTM account.
	 */
	void onPackagesReceived(LinkedList packages);
	
	/**
	 * Indicates that there was an error while requesting packages.
	 */
	void onPackagesError();
}
