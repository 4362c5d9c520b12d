/*
 * Shows playback controls, track info and a clock over the keyguard, and hands straight off to the
 * Main activity when the device is not locked. Once the layout is built, it starts AudioService
 * and binds to it through an AudioCommunicator. onServiceConnected then registers this activity as
 * a listener and fills in the current state and track. After that, onPlaybackEnded, onProgress and
 * onTrackChanged keep the button, seek bar, times and album art up to date. The static accessors
 * expose private fields to the click, seek and refresh helpers built with this activity, and the
 * clock runnable is posted in onResume and removed in onPause.
 */
package com.callevex.ptm.glscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;
import com.callevex.ptm.audio.AudioService;
import com.callevex.ptm.audio.MediaButtonsReceiver;
import com.callevex.ptm.audio.PrefsUtils;

import java.util.LinkedList;

import unnamed.AlbumArtManager;
import unnamed.AudioCommunicator;
import unnamed.CrashReporter;
import unnamed.LibraryAccess;
import unnamed.LockScreenHomeClickListener;
import unnamed.LockScreenRefreshRunnable;
import unnamed.Logger;
import unnamed.NextTrackClickListener;
import unnamed.PlaybackCallback;
import unnamed.PlaybackListener;
import unnamed.PlaybackSeekListener;
import unnamed.PlayPauseClickListener;
import unnamed.PlaylistManager;
import unnamed.PolishCharMapper;
import unnamed.PreviousTrackClickListener;
import unnamed.Track;
import unnamed.UiUtils;

public class ActivityLockScreen extends Activity implements PlaybackCallback, PlaybackListener {
	private ImageButton btnBackToLock; 
	private ImageView btnNext;
	private ImageView btnPlay;
	private ImageView btnPrev;
	private SeekBar seekBar;

	private AutoImageView albumArt;
	private TextView infoText;
	private TextView infoText2;

	private TextView timeElapsedView;
	private TextView timeRemainingView;
	private TextView clockView;
	/**
	 * Null until onCreate runs its locked branch; onDestroy checks for null because the unlocked
	 * branch never creates it.
	 */
	private AudioCommunicator serviceBinding = null;
	/**
	 * Last playback state reported by the service; 1 is the value this class and
	 * LockScreenReciever treat as playing, which shows the pause icon.
	 */
	private int playState=0;
	private Time time;
	/**
	 * Built at construction, so getClockUpdater always returns this same instance and onPause
	 * removes exactly what onResume posted.
	 */
	private Runnable clockUpdater = new LockScreenRefreshRunnable(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		CrashReporter.getInstance().attachContext(this);

		 time = new Time();
		Logger.debug("ActivityLockScreen", "Starting creating...");
		
		
	    KeyguardManager mKeyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	    // Decides the whole lifecycle: when finish is called from onCreate, Android goes straight
	    // to onDestroy without onStart or onResume, so nothing below is needed in the unlocked
	    // case.
	    boolean locked = mKeyguard.inKeyguardRestrictedInputMode(); 
	    // If it is not locked, getOut 

	    if (!locked ){ 
	    	finish();  
	    	Intent intent = new Intent(this, Main.class);
	    	startActivity(intent);
	    }else{
	    	
	    	Window window = getWindow();
	        // Lets this window appear above the keyguard; onDestroy clears the flag again.
	        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

	    	setContentView(R.layout.activity_lockscreen);

	    	  // The hide-notification-bar preference defaults to true, so the window goes
	    	  // fullscreen unless the user turned it off.
	    	  boolean isHideState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
	    	            getString(R.string.pref_lockscreen_hide_notification_bar),true);
	    	  if(isHideState)
	    		  window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	
	    	btnBackToLock    = (ImageButton) findViewById(R.id.btn_back_to_lock);
	    	btnNext     = (ImageView) findViewById(R.id.btn_next);
	    	btnPrev     = (ImageView) findViewById(R.id.btn_prev);
	    	btnPlay     = (ImageView) findViewById(R.id.btn_play);

	    	infoText = (TextView) findViewById(R.id.lockscreen_info); 
	    	infoText2 = (TextView) findViewById(R.id.lockscreen_info2);

	    	seekBar = (SeekBar) findViewById(R.id.player_seek_bar); 

	    	albumArt = (AutoImageView) findViewById(R.id.album_art);

	    	timeElapsedView = (TextView) findViewById(R.id.text_time1);
	    	timeRemainingView = (TextView) findViewById(R.id.text_time2);
	    	clockView = (TextView) findViewById(R.id.lockscreen_time);

	    	// Filled once now so the clock is not blank until the first refresh posted in
	    	// onResume.
	    	updateClock();
	    	btnBackToLock.setOnClickListener(new LockScreenHomeClickListener(this));

	    	btnPrev.setOnClickListener(new PreviousTrackClickListener(this));
	    	seekBar.setOnSeekBarChangeListener(new PlaybackSeekListener(this));
	    	btnNext.setOnClickListener(new NextTrackClickListener(this));
	    	btnPlay.setOnClickListener(new PlayPauseClickListener(this));

	    	// The communicator calls back onServiceConnected on this activity once bound; playback
	    	// updates only start after that callback adds the listener.
	    	serviceBinding = new AudioCommunicator();	
	    	serviceBinding.callback = this;

	    	Intent service = new Intent(this, AudioService.class);
	    	// Starting the service before binding keeps it running after unbindService in
	    	// onDestroy, so playback continues when this screen closes.
	    	startService(service);

	    	bindService(service, serviceBinding.connection, Context.BIND_AUTO_CREATE);
	    	Logger.debug("ActivityLockScreen", "Finished creating activity");
	    	Logger.debug("-- Memory Report --", "onCreate");
	    	Logger.logMemoryReport();
	    	// Also prepared lazily in onResume; the media button receiver is registered there, not
	    	// here.
	    	audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
	    	mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonsReceiver.class.getName());
	    }
	}
	/**
	 * Writes the current time into clockView following the system 12/24-hour setting, e.g. 14:05
	 * in 24-hour mode or 02:05 PM otherwise.
	 */
	private void updateClock() {
		time.setToNow();
		if(DateFormat.is24HourFormat(this)){
			clockView.setText(time.format("%H:%M"));
		}else{
			clockView.setText(time.format("%I:%M %p"));
		}
			
	}
	@Override
	protected void onDestroy() {
		
		 // Undoes the show-when-locked flag added in onCreate.
		 Window window = getWindow();
		    if (window != null) {
		        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		    }

		// The listener is removed before unbinding so playback callbacks stop before the
		// connection is released.
		if (serviceBinding != null) {
			serviceBinding.removeListener(this);
			unbindService(serviceBinding.connection);
		}

		Logger.debug("ActivityLockScreen", "Destroyed");
		CrashReporter.getInstance().detachContext();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so it cannot close the screen; every other key keeps the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//osłanięcie klawisza
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so back never finishes this activity even when it reaches here.
		Logger.debug("ActivityLockScreen", "onBackPressed");
	}
   /**
    * These static accessors let helper objects created with this activity read its private views,
    * binding and state.
    */
   public static TextView getTimeElapsedView(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.timeElapsedView;
   }
   public static TextView getTimeRemainingView(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.timeRemainingView;
   }
   public static TextView getClockView(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.clockView;
   }
   public static AudioCommunicator getServiceBinding(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.serviceBinding;
   }
   public static int getPlayState(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.playState;
   }
   public static Time getTime(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.time;
   }
   public static Runnable getClockUpdater(ActivityLockScreen activityLockScreen){
	   return activityLockScreen.clockUpdater;
   }
   public static void updateClock(ActivityLockScreen activityLockScreen){
	   activityLockScreen.updateClock();
   }
   
	/**
	 * Stores the reported state and swaps the button image: state 1 shows the pause image, any
	 * other value the play image.
	 */
	@Override
	public final void onPlaybackEnded(int playState) {
		this.playState = playState;
		if(playState==1){
			btnPlay.setImageResource(R.drawable.n7_ic_btn_pause_selector);
		}else{
			btnPlay.setImageResource(R.drawable.n7_ic_btn_play_selector);
		}
	}

	@Override
	public final void onProgress(int currentSongPosition, int total) {
		// Max is set before progress so the position is not clamped against an older, shorter
		// total. Example: position 30000 of 200000 shows 30000 elapsed and 170000 remaining, both
		// formatted by UiUtils in the same units.
		seekBar.setMax(total);
		seekBar.setProgress(currentSongPosition);
		timeElapsedView.setText(UiUtils.formatDuration(currentSongPosition));
		timeRemainingView.setText(UiUtils.formatDuration(total - currentSongPosition));
	}

	@Override
	public final void onTrackChanged(Track currentTrack, int totalDuration) {
		    // Line one reads 'artist - album' and line two the track name, both passed through
		    // PolishCharMapper before display.
		    String infoString = currentTrack.album.artist.name + " - " + currentTrack.album.name;
		    infoText.setText(PolishCharMapper.mapPolishChars(infoString));
		    infoText2.setText(PolishCharMapper.mapPolishChars(currentTrack.name));

			// Runs on every track change, including the replay from onServiceConnected, so each of
			// those records a play for this track id.
			PlaylistManager.getInstance().recordPlay(this, Long.valueOf(currentTrack.trackId));
			String artPath = currentTrack.album.coverUrl;
				// A null or empty cover URL falls back to the path from AlbumArtManager; if that
				// is also null the default icon is shown.
				if(artPath==null||artPath.length()==0){
					AlbumArtManager.getInstance();
					artPath = AlbumArtManager.getAlbumArtPath(Long.valueOf(currentTrack.album.id));
				}
			if (artPath != null) {
				albumArt.disableCache();
				albumArt.setImageUrl("file:/" + artPath);
			} else {
				albumArt.setImageResource(R.drawable.default_icon_b);
			}
	}

	/**
	 * Queue changes are ignored; this screen only shows the current track.
	 */
	@Override
	public final void onQueueChanged(LinkedList queue, int totalDuration) {
	}

	@Override
	public final void onServiceConnected() {
		// Registering here, not in onCreate, means no playback callbacks arrive before the binder
		// exists.
		serviceBinding.addListener(this);
		Logger.debug("ActivityLockScreen", "Service connected");
		playState = serviceBinding.binder.getState();
			if (this.playState==1) {
				btnPlay.setImageResource(R.drawable.n7_ic_btn_pause_selector);
			} else {
				btnPlay.setImageResource(R.drawable.n7_ic_btn_play_selector);
			}
			// If the library returns no track for the current id, the info text, art and play
			// count are left untouched.
			Track currentTrack = LibraryAccess.getTrack(serviceBinding.binder.getCurrentTrackId());			
			int currentTotalDuration = serviceBinding.binder.getTotalDuration();

		if(currentTrack!=null)
			onTrackChanged(currentTrack, currentTotalDuration);
	}

	@Override
	public final void onServiceDisconnected() {
		Logger.debug("ActivityLockScreen", "Service disconnected");
	}
	@Override
	protected void onResume() {
		 super.onResume();

		// telephony service to check if any call is active
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Call states 1 and 2 are TelephonyManager's ringing and off-hook; during either the lock
		// screen closes instead of covering the call.
		if(telephony!=null&&((telephony.getCallState() == 1)||(telephony.getCallState() == 2))){
			Logger.debug("LOCK SCREEN", "closing lockscreen activity due to call active");
			finish();
		}else{
			// First clock refresh comes one second after resuming; onPause removes it so a paused
			// screen has nothing pending.
			clockView.postDelayed(clockUpdater, 1000L);
			// Rebuilt if missing so the media button receiver is available whenever the screen
			// resumes.
			if (audioManager == null) {
				audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
				mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonsReceiver.class.getName());
			}
			// Headset button routing is only claimed when the user enabled headset controls.
			if(audioManager!=null&&PrefsUtils.isHeadsetControlsEnabled(this))
				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        clockView.removeCallbacks(clockUpdater);
    }
    /**
     * Set in onCreate and, if still null, again in onResume.
     */
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
}
