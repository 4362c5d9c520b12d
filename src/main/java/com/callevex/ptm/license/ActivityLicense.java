/*
 * Shows the text passed in the launching intent's "text" extra in a full-screen view with no title
 * bar. It also offers a static helper that loads a raw resource as a windows-1250 string.
 */
package com.callevex.ptm.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.callevex.ptm.R;

import java.io.InputStream;

import unnamed.DebugLog;
import unnamed.StreamUtils;

public class ActivityLicense extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);

	    // requestWindowFeature must run before setContentView, or Android throws when the title
	    // feature is changed after the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_license);

	    TextView tv = (TextView) findViewById(R.id.text);
	    
	    Intent intent = getIntent();
	    String text = intent.getStringExtra("text");
	    tv.setText(text);
    }

	public static String readRawResource(Context context, int id)
	{
		InputStream inputStream = null;
		// Stays empty if opening or decoding fails, so callers get an empty string rather than an
		// exception.
		String text = "";
		try 
		{
			inputStream = context.getResources().openRawResource(id);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			text = new String(buffer, "windows-1250");
		} catch (Exception e) {
			DebugLog.error("@ ActivityLicense", "Cannot read raw resource : " + id);
			DebugLog.logException(e);
		} finally {
			StreamUtils.closeQuietly(inputStream);
		}
		return text;
	}
	
}
