/*
 * Puts a license screen in front of the app. On launch it either forwards straight to Main, when
 * the license was accepted earlier, or shows the license text with a data-agreement checkbox and
 * accept and reject buttons. The button listeners live in other classes and reach back through the
 * two static helpers, which read the checkbox and trigger the same forwarding to Main. Forwarding
 * copies the launch intent's action and data and then finishes this activity.
 */
package com.callevex.ptm.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;

import java.io.InputStream;

import unnamed.DebugLog;
import unnamed.PtmLicenseHelper;
import unnamed.PtmLicenseAcceptListener;
import unnamed.PtmLicenseCloseListener;
import unnamed.StreamUtils;

public class ActivityPTMLicense extends Activity
{
	
	private Button agreeButton = null;
	private Button rejectButton = null;
	private RelativeLayout mainLayout = null;
	private Intent launchIntent = null;
	private CheckBox dataAgreementCheckBox = null;
	

	/**
	 * Returns null when the license was already accepted, because the checkbox is only looked up
	 * in the not-yet-accepted branch of onCreate.
	 */
	public static CheckBox getDataAgreementCheckBox(ActivityPTMLicense license)
	{
		return license.dataAgreementCheckBox;
	}

	public static void proceedToMain(ActivityPTMLicense license)
	{
		license.startMainActivity();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		unnamed.CrashReporter.init(this);
	
		launchIntent = getIntent();
	
	    setContentView(R.layout.activity_ptm_license);
	    mainLayout = (RelativeLayout)findViewById(R.id.ptm_license_main);
	    
	    // Check if we already had accepted this license or not
	    if( PtmLicenseHelper.isLicenseAccepted(getApplicationContext()) )
	    {
	    	// Hidden so that no license content is shown while control passes on to Main.
	    	mainLayout.setVisibility(View.GONE);
	    	startMainActivity();
	    }
	    else
	    {
	    	mainLayout.setVisibility(View.VISIBLE);
	    	
	    	// Read text from resource R.raw.ptm_license to string text
			String text = readLicenseText(this);
			
			// Use Html.fromHtml to convert tags - in case is any - to their html representations
			TextView licenseText = (TextView)findViewById(R.id.help_text);
			licenseText.setText(Html.fromHtml(text));
		
			dataAgreementCheckBox = (CheckBox)findViewById(R.id.dataAgreementCheckbox);
			
			// 'Accept' button
			agreeButton = (Button)findViewById(R.id.licenseAgree);
			agreeButton.setOnClickListener(new PtmLicenseAcceptListener(this));
    
			// 'Reject' button
			rejectButton = (Button)findViewById(R.id.licenseReject);
			rejectButton.setOnClickListener(new PtmLicenseCloseListener(this));
	    }		
	}
	
	
	private void startMainActivity()
	{
        Intent intent = null;
        // Passing on the original action and data lets Main receive the same request that started
        // the app, such as a VIEW of a URI.
        if(launchIntent != null)
        {	
        	intent = new Intent(launchIntent.getAction(), launchIntent.getData(), 
        						this, Main.class);
        }
        else
        {
        	intent = new Intent(this, Main.class);
        }
        startActivity(intent);
        // Finishing removes the license screen from the back stack, so Back from Main does not
        // return here.
        this.finish();
	}

	
	private static String readLicenseText(Context context) 
	{
		InputStream inputStream = null;
		String text = "";
		try 
		{
			int id = R.raw.ptm_license;
			inputStream = context.getResources().openRawResource(id);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			text = new String(buffer, "windows-1250");
		} 
		catch (Exception e) 
		{
			DebugLog.error("ActivityPTMLicense", "Cannot read raw resource : 2131034121");
			DebugLog.logException(e);
		} 
		finally 
		{
			StreamUtils.closeQuietly(inputStream);
		}
		return text;
	}
	
}
