package com.belmenix.taglibbinding;

import android.app.Activity;
import android.os.Bundle;

import unnamed.R;

/**
 * Does nothing but show R.layout.main.
 */
public class Main extends Activity {
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
