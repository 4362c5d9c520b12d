/*
 * Keeps one static reference to the activity last reported as current. setCurrent ignores null.
 * onActivityExit clears the reference only when the exiting activity is the stored one, so a late
 * exit of an older activity leaves a newer one in place.
 */
package unnamed;

import android.app.Activity;

public final class CurrentActivityHelper
{
	protected static Activity activity = null;

	public static void setCurrent(Activity activity0)
	{
		if (activity0 == null)
		{
			return;
		} else
		{
			Logger.log("CurrentActivityHelper", (new StringBuilder("Current activity set to ")).append(activity0).toString());
			activity = activity0;
			return;
		}
	}

	public static void onActivityExit(Activity activity0)
	{
		Logger.log("CurrentActivityHelper", (new StringBuilder("Exiting activity ")).append(activity0).toString());
		if (activity0 == activity)
		{
			Logger.log("CurrentActivityHelper", "Current activity set to null");
			activity = null;
		}
	}

	public static Activity getCurrent()
	{
		return activity;
	}
}
