/*
 * Shows a dialog that switches a sleep timer on or off. The OK button flips the stored on/off
 * state. Turning it on saves the delay and start time and sets a wake-up alarm that starts
 * AudioProxyService2 after the chosen minutes. Turning it off cancels that alarm. The
 * PendingIntent is held in a static field, so a later dialog instance can cancel an alarm set by
 * an earlier one. Static accessors let the seek and click listener classes read and change the
 * private view and minute fields.
 */
package com.callevex.ptm.glscreen.prefs;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.audio.PrefsUtils;
import com.callevex.ptm.widget.AudioProxyService2;

import unnamed.SleepTimerSaveClickListener;
import unnamed.SleepTimerSeekListener;
import unnamed.ToastHelper;

public class SleepTimerDialog extends DialogPreference {
	@SuppressLint("NewApi")
	public SleepTimerDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SleepTimerDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView statusText, timeText;
	private SeekBar timerPicker;
	private CheckBox playLastCheckBox;
	
	/**
	 * This is the delay chosen on the slider. It is reset to 10 on each bind, changed through
	 * setMinutes, and used on close for both the saved duration and the alarm time.
	 */
	private int minutes;
	private boolean timerActive;
	/**
	 * It is shared by all instances. It is cancelled before being replaced or when the timer is
	 * switched off, and set to null by clearSleepIntent.
	 */
	private static PendingIntent serviceIntent = null;
	
	@Override
	protected void showDialog(Bundle state)
	{
		// The label names the action OK will take: while the timer is on, the button offers to
		// turn it off.
		timerActive = PrefsUtils.isSleepTimerOn(getContext());
		if (timerActive) this.setPositiveButtonText(getContext().getString(R.string.pref_filter_sleeptimer_off));
		else this.setPositiveButtonText(getContext().getString(R.string.pref_filter_sleeptimer_on));
		
		super.showDialog(state);
	}


	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		statusText = (TextView) view.findViewById(R.id.sleep_status);
		timeText = (TextView) view.findViewById(R.id.sleep_time);
		timerPicker = (SeekBar)view.findViewById(R.id.sleep_picker);
		playLastCheckBox = (CheckBox)view.findViewById(R.id.sleep_playlast);
		
		timerActive = PrefsUtils.isSleepTimerOn(getContext());
		if (timerActive)
		{
			statusText.setText(R.string.status_active);
			// Missing values fall back to a start of now and a duration of 10 minutes. The
			// remaining time is shown only if the end is still ahead. For example, start 0, time
			// 600000 and now 450000 give 150 seconds left, shown as "2 min" through integer
			// division. Exactly 60 seconds shows "60 sec", and an expired timer leaves the text
			// unchanged.
			long start = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("SleepTimer_startTime", System.currentTimeMillis());
			long time = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("SleepTimer_time", 10*60*1000);
			long now = System.currentTimeMillis();
			if (now < start+time)
			{
				long secsLeft = (start+time-now)/1000;
				if (secsLeft >  60)
				{
					timeText.setText(secsLeft / 60 + " min");
				}
				else
				{
					timeText.setText(secsLeft + " sec");
				}
			}
			
		}
		else statusText.setText(R.string.status_inactive);
		
		timerPicker.setMax(30);
		// The listener is attached only after this call, so minutes is set by hand to match the
		// starting position of 9.
		timerPicker.setProgress(9);
		minutes = 10;
		timerPicker.setOnSeekBarChangeListener(new SleepTimerSeekListener(this));
		
		playLastCheckBox.setOnClickListener(new SleepTimerSaveClickListener(this));
		// setChecked does not fire the OnClickListener, so loading the saved state here does not
		// trigger the save listener.
		boolean lastTillEnd = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("SleepTimer_lastTillEnd", false);
		playLastCheckBox.setChecked(lastTillEnd);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{			
		if (positiveResult)
		{
			// Only OK toggles the state; cancelling leaves the timer as it was.
			timerActive = !timerActive;
			PrefsUtils.setSleepTimerOn(getContext(), timerActive);
			
			if (timerActive)
			{
				// This uses int arithmetic, so 10 minutes becomes 600000 ms.
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("SleepTimer_time", minutes * 60 * 1000).commit();
				
				AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
				
				Intent intent = new Intent(getContext(),AudioProxyService2.class);
				
				String command = playLastCheckBox.isChecked() ? "stopafter" : "stopnow";
				// The action starts with the command the checkbox selects. The timestamp makes
				// each action unique, so getService builds a new PendingIntent instead of matching
				// an earlier one.
				intent.setAction(command+System.currentTimeMillis());
				
				// The old alarm is cancelled before its reference is overwritten; otherwise it
				// would still fire with no handle left to cancel it.
				if (serviceIntent != null) alarmManager.cancel(serviceIntent);
				
				serviceIntent = PendingIntent.getService(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// The trigger time and the start time saved below each read the clock separately,
				// so they can differ by a few milliseconds.
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000, serviceIntent);
				
				ToastHelper.makeToast(getContext(), R.string.sleeptimer_set, Toast.LENGTH_SHORT).show();
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("SleepTimer_startTime", System.currentTimeMillis()).commit();

			}
			else
			{
				AlarmManager alarmManager = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
				// If the reference was cleared, nothing is cancelled here.
				if (serviceIntent != null) alarmManager.cancel(serviceIntent);
				
				ToastHelper.makeToast(getContext(), R.string.sleeptimer_canceled, Toast.LENGTH_SHORT).show();
			}
		}
		
		persistBoolean(positiveResult);
		super.onDialogClosed(positiveResult);
	}
	
	public static void clearSleepIntent()
	{
		// This only drops the reference and does not cancel any alarm.
		serviceIntent = null;
	}

	/**
	 * These static accessors expose private fields to listener classes that receive the dialog.
	 */
	public static TextView getTimeText(SleepTimerDialog stdialog) {
		return stdialog.timeText;
	}

	public static CheckBox getPlayLastCheckBox(SleepTimerDialog stdialog) {
		return stdialog.playLastCheckBox;
	}

	public static void setMinutes(SleepTimerDialog std, int i) {
		std.minutes = i;
	}

	public static int getMinutes(SleepTimerDialog std) {
		return std.minutes;
	}
	
	

}
