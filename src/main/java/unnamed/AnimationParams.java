/*
 * Gives an animation its target entity and two sizes. PlayAlbumAnimation reads the width as scale
 * and the height as offset.
 */
package unnamed;

public interface AnimationParams {
	public Entity getTarget();
	public float getWidth();
	public float getHeight();
}
