/*
 * Stores a Scene's Activity, a TouchPoller callback and a start point, with accessors for each.
 * release() drops the activity and callback references but leaves the coordinates as they are.
 */
package unnamed;

import android.app.Activity;

public final class ActivityState extends Scene
{

    public ActivityState(Activity activity)
    {
        // Both coordinates start at -1 and keep that value until a caller sets them.
        startX = -1F;
        startY = -1F;
        this.activity = activity;
    }

    /**
     * A static setter that writes the public callback field of the given state.
     */
    public static void setCallback(ActivityState state, TouchPoller callback)
    {
        state.callback = callback;
    }

    public final float getStartX()
    {
        return startX;
    }

    public final void setStartX(float f)
    {
        startX = f;
    }

    public final float getStartY()
    {
        return startY;
    }

    public final void setStartY(float f)
    {
        startY = f;
    }

    public final Activity getActivity()
    {
        return activity;
    }

    public final void release()
    {
        activity = null;
        callback = null;
    }

    public TouchPoller callback;
    public Activity activity;
    protected float startX;
    protected float startY;
}
