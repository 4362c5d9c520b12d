/*
 * Maps a float input to the speed DragScroller uses for each frame.
 */
package unnamed;

public interface SpeedCurve {
   float getSpeed(float w);
}
