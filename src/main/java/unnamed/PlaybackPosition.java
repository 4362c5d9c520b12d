/*
 * A lazily created singleton that holds one playback position as a long for callers to set and
 * read back. It reads 0 until it is first set.
 */
package unnamed;

/**
 * Holds the last playback position.
 */
public final class PlaybackPosition {
  
  private static PlaybackPosition instance = null;
  private long position;
  
  public static PlaybackPosition getInstance() {
    if(instance == null) {
      instance = new PlaybackPosition();
    }
    return instance;
  }
  
  public final void setPosition(long position) {
    this.position = position;
  }
  
  public final long getPosition() {
    return position;
  }
}
