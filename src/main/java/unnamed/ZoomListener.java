/*
 * Receives the stored zoom each time the camera's zoom is set or notified.
 */
package unnamed;

public interface ZoomListener 
{
	void onScaleChanged(float scale);
}
