/*
 * Direction codes passed to onBoundHit when the camera meets its bounds; BOUND_X and BOUND_Y cover
 * a whole axis.
 */
package unnamed;

public interface BoundListener 
{
    static final int BOUND_LEFT   = 1;
    static final int BOUND_RIGHT  = 2;
    static final int BOUND_TOP    = 5;
    static final int BOUND_BOTTOM = 6;
    static final int BOUND_X      = 3; 
    static final int BOUND_Y      = 7;
    
    void onBoundHit(int direction);
}
