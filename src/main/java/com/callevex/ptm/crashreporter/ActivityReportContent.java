/*
 * Shows the report held by ActivityCrashReporter as "key:  value" blocks with blank lines between
 * them, in HashMap key order. It closes at once if no report is held.
 */
package com.callevex.ptm.crashreporter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.callevex.ptm.R;

import java.util.HashMap;
import java.util.Iterator;

public class ActivityReportContent extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carsh_reporter_content);
		
		HashMap reportData = ActivityCrashReporter.getReportData();
		if (reportData != null)
		{
			TextView content = (TextView)findViewById(R.id.text);
			StringBuilder sb = new StringBuilder();
			for (Iterator i = reportData.keySet().iterator(); i.hasNext(); )
			{
				String key = (String)i.next();
				sb.append(key);
				sb.append(":  ");
				// Every value in the report must be a String, or this cast throws.
				sb.append((String)reportData.get(key));
				sb.append("\n\n");
			}
			content.setText(sb.toString());
			
		}
		else
		{
			finish();
		}
	}
	


	

}
