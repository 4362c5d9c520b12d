/*
 * One playlist entry: its duration in seconds, file path and display title.
 */
package unnamed;

public final class PlaylistTrack {
	public int duration;
	public String path;
	public String title;
}
