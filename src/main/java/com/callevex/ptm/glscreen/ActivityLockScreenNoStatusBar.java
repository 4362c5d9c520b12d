/*
 * Shows the lock screen layout fullscreen above the keyguard with only the back-to-lock button
 * wired up and no playback controls. It consumes back and every key it does not list, letting only
 * the listed volume-related keys reach the default handling. Once the window attaches, it switches
 * the window type to TYPE_KEYGUARD and posts a LockScreenWindowSetup task 100 ms later on the main
 * looper.
 */
package com.callevex.ptm.glscreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.callevex.ptm.R;

import unnamed.LockScreenNoStatusBarClickListener;
import unnamed.LockScreenWindowSetup;
import unnamed.Logger;

public class ActivityLockScreenNoStatusBar extends Activity {
	private ImageButton btnBackToLock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug("ActivityLockScreenNoStatusBar", "Starting creating...");
		
		Window window = getWindow();
		
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		setContentView(R.layout.activity_lockscreen);

		// Fullscreen is forced here and again in onResume, so it still holds after returning to
		// the screen.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		btnBackToLock = (ImageButton) findViewById(R.id.btn_back_to_lock);
	
		btnBackToLock.setOnClickListener(new LockScreenNoStatusBarClickListener(this));
		Logger.debug("ActivityLockScreenNoStatusBar", "Finished creating activity");
	      Logger.debug("-- Memory Report --", "onCreate");
	      Logger.logMemoryReport();
	}
	protected void onDestroy() {
		Window window = getWindow();
	    if (window != null) {
	        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	    }
		Logger.debug("ActivityLockScreenNoStatusBar", "Destroyed");
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  
		// Starts as true, so any key not listed, Home included, is reported as handled.
		boolean what = true;
	    switch (keyCode) {
	    	// the back key is consumed
	    	case KeyEvent.KEYCODE_BACK:
	    		what = true;
	    		break;
	    	// mute and volume keys keep their default handling
	    	case 91:
	    	case KeyEvent.KEYCODE_VOLUME_UP:
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            // Only these keys go through the default handling and keep their normal effect.
	            what = super.onKeyDown(keyCode, event);
	            break;
			case KeyEvent.KEYCODE_HOME:
				Logger.debug("ActivityLockScreenNoStatusBar", "Home button");
				break;

		}
	    return what;
	}
	
	protected void onResume() {
		
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		super.onResume();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	   return super.dispatchKeyEvent(event);
	}
	public void onAttachedToWindow() {
		Logger.debug("ActivityLockScreenNoStatusBar", "onAttachedToWindow");
        // The window type changes before super runs; the follow-up setup waits 100 ms on the main
        // thread.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);

        new Handler(this.getMainLooper()).postDelayed(
            new LockScreenWindowSetup(this), 100);
        super.onAttachedToWindow();
    }

}
