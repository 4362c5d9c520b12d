/*
 * Logs each entry of the string map passed under ARG_PARAMS as an error, then throws from onCreate
 * so the process crashes with those values already in the log.
 */
package com.belmenix.nativecrash;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import unnamed.R;

public class ActivityNativeCrash extends Activity {
	public static final String	ARG_PARAMS	= "arg_params";

	private static final String	TAG	= "ActivityNativeCrash";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(ARG_PARAMS);
		for (String key : params.keySet()) {
			Log.e(TAG, key + " = " + params.get(key));
		}

		throw new RuntimeException("nativeCodeCrashed");
	}
}
