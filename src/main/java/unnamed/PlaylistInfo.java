/*
 * Holds a system playlist's file path, name and store id.
 */
package unnamed;

public final class PlaylistInfo {
	public String path;
	public String name;
	public String id;

	protected PlaylistInfo() {
		super();
	}

}
