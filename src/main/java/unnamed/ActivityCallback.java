/*
 * Forwards a scene touch to the activity that CurrentActivityHelper reports as current. It returns
 * false, leaving the touch unhandled, when there is no such activity or that activity is not a
 * SceneTouchListener.
 */
package unnamed;

import android.app.Activity;

/**
 * Hands a scene's touches to the activity in the foreground, when that activity takes scene
 * touches.
 */
public class ActivityCallback implements SceneTouchListener {
    @Override
    public boolean onSceneTouch(TouchEvent touchEvent) {
        Activity current = CurrentActivityHelper.getCurrent();
        return current instanceof SceneTouchListener && ((SceneTouchListener) current).onSceneTouch(touchEvent);
    }
}
