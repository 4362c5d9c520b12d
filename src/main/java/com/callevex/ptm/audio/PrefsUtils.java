/*
 * Static helpers over the default SharedPreferences for playback position, sleep-timer and
 * headset-button settings. getButtonFunc maps the stored string for a double, triple or long click
 * to a ButtonFunc, using a per-click default when nothing is stored.
 */
package com.callevex.ptm.audio;

import android.content.Context;
import android.preference.PreferenceManager;

import unnamed.AudioController;

public final class PrefsUtils {

	public enum ButtonClick {
		DOUBLE, TRIPLE, LONG
	}

	public enum ButtonFunc {
		NONE, NEXT, PREV
	}

	public static void clearLastPosition(Context context) {
		// commit writes synchronously, so the change is stored before the call returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("lastPosition").commit();
	}

	public static void saveLastPosition(Context context, AudioController player) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lastPosition", player.getPosition()).commit();
	}
	
	public static void setSleepTimerOn(Context ctx, boolean flag)
	{
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("SleepTimer_on", flag).commit();
	}
	
	public static boolean isSleepTimerOn(Context ctx)	
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("SleepTimer_on", false);
	}
	
	public static boolean isHeadsetControlsEnabled(Context ctx)
	{
		// Defaults to true, so headset controls work until the user turns them off.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_headset_enable_controls", true);
	}

	public static ButtonFunc getButtonFunc(Context context, ButtonClick click) {
		String func = null;
		switch (click) {
		case DOUBLE:
			func = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_headset_double_click", "headset_pref_button_next");
			break;
		case TRIPLE:
			func = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_headset_triple_click", "headset_pref_button_prev");
			break;
		case LONG:
			func = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_headset_long_click", "headset_pref_button_none");
			break;
		}

		// Any unrecognised stored string also maps to NONE; for example an unset triple click
		// reads its default headset_pref_button_prev and yields PREV.
		return (func.equals("headset_pref_button_none") ? ButtonFunc.NONE
				: func.equals("headset_pref_button_next") ? ButtonFunc.NEXT
						: func.equals("headset_pref_button_prev") ? ButtonFunc.PREV
								: ButtonFunc.NONE);
	}
}
