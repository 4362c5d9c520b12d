/*
 * Screen that shows a crash or log report and sends it with the user's comment. onCreate fills the
 * shared static report map, either from the "logs" extra for a crash or built fresh for
 * "sendlogs", adds version flags and wires the buttons. sendReport checks the comment, shows a
 * progress dialog and starts a QueueThread. saveReport sends the map and posts the result back to
 * the main looper, and showSentDialog tells the user. The static map is shared with
 * ActivityReportContent, and onDestroy clears it.
 */
package com.callevex.ptm.crashreporter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callevex.ptm.R;

import java.util.HashMap;

import unnamed.CrashReporter;
import unnamed.DialogFinishListener;
import unnamed.EditorActionListener;
import unnamed.Logger;
import unnamed.MarketLauncher;
import unnamed.OpenReportClickListener;
import unnamed.QueueThread;
import unnamed.ReportBindRunnable;
import unnamed.SendClickListener;
import unnamed.SendResultRunnable;
import unnamed.ToastHelper;

public class ActivityCrashReporter extends Activity {

	private Button sendButton;
	private EditText commentEdit;
	private TextView titleView;
	private TextView infoView;
	private ProgressDialog progressDialog = null;
	private Button showContentButton;
	/**
	 * Static so that ActivityReportContent and the static helpers can reach the report without a
	 * reference to this activity; it stays null until onCreate finds a known reportType.
	 */
	private static HashMap reportData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_reporter);

        infoView = (TextView) findViewById(R.id.crash_reporter_info);
        titleView = (TextView) findViewById(R.id.crash_reporter_title);
        sendButton = (Button) findViewById(R.id.crash_reporter_btn_send);
        commentEdit = (EditText) findViewById(R.id.crash_reporter_comment);
        showContentButton = (Button) findViewById(R.id.crash_reporter_btn_show_content);

        Intent intent = getIntent();

        String type = intent.getStringExtra("reportType");
        if (type != null)
        {
        	if (type.equals("crash"))
        	{
        		reportData = (HashMap)intent.getSerializableExtra("logs");
        	}
        	else if (type.equals("sendlogs"))
        	{
        		reportData = CrashReporter.buildReport(this);
        		reportData.put("BugType", "sendLogs");
        		reportData.put("Source", "Android");
        	}
        }
        
        // The flags are joined with spaces, so the value may start with one. For example, paid
        // with MarketLauncher.mode 2 gives "!UNLOCK SAMSUNG_APPS PTM", and unpaid with any other
        // mode gives " PTM".
        String versionFlags = "";
        boolean paid = intent.getBooleanExtra("paidVersionRaport", false);
        if (paid)
        {
        	versionFlags += "!UNLOCK";
        }
        if (MarketLauncher.mode == 2)
        {
        	versionFlags += " SAMSUNG_APPS";
        }
        versionFlags += " PTM";
        
        // A missing or unknown reportType leaves the map unset, so the screen closes before any
        // listener is attached.
        if (reportData == null)
        {
        	Logger.error("ActivityCrashReporter", "No Report Data");
        	finish();
        	return;
        }
        
        reportData.put("VersionFlags", versionFlags);
        
        titleView.setText(getString(R.string.crash_reporter_activity_title) + " " + (String)reportData.get("app_name"));
        infoView.setText(getString(R.string.crash_reporter_activity_info));
        
        sendButton.setOnClickListener(new SendClickListener(this));
        commentEdit.setOnEditorActionListener(new EditorActionListener(this));
        showContentButton.setOnClickListener(new OpenReportClickListener(this));
        
    }

	@Override
	protected void onDestroy()
	{
		// Once this is cleared, ActivityReportContent finds no data and finishes.
		reportData = null;
		super.onDestroy();
	}

	public static HashMap getReportData() 
	{
		return reportData;
	}

	public static ProgressDialog getProgressDialog(ActivityCrashReporter instance) 
	{
		return instance.progressDialog;
	}

	
	public static void sendReport(final ActivityCrashReporter instance) 
	{
		// Returns quietly when there is no report or the views were never bound, for example after
		// onCreate finished early.
		if ((reportData == null) || (instance.commentEdit == null))
		{
			return;
		}
		
		// log reports need a comment
		if ("sendLogs".equals(reportData.get("BugType")))
		{
			// A comment of only whitespace counts as empty, so a log report with a blank comment
			// is never sent.
			if (instance.commentEdit.getText().toString().trim().length() == 0)
			{
				ToastHelper.makeToast(instance, instance.getString(R.string.crash_reporter_empty_comment), 0).show();
				return;			
			}
		}
		// The dialog is stored on the instance before the thread starts, so getProgressDialog can
		// reach it while the send runs.
		instance.progressDialog = ProgressDialog.show(instance, instance.getString(R.string.wait), instance.getString(R.string.crash_reporter_activity_sending));
		
		// send the report on a background thread
        QueueThread threadSendReport = new QueueThread(new ReportBindRunnable(instance), "CrashRaportSender");
        threadSendReport.start();
	}

	/**
	 * Blocks on CrashReporter.sendReport, so it must not run on the UI thread. The boolean result
	 * is handed to a SendResultRunnable posted to the main looper, so the UI work in that runnable
	 * runs on the UI thread.
	 */
	public static void saveReport(ActivityCrashReporter instance) 
	{
		reportData.put("comment", instance.commentEdit.getText().toString());
		boolean result = CrashReporter.getInstance().sendReport(reportData);
		Handler handler = new Handler(instance.getMainLooper());           
		SendResultRunnable resultRunnable = new SendResultRunnable(instance, result);
        handler.post(resultRunnable);
	}

	public static void showSentDialog(ActivityCrashReporter instance) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(instance); 
		builder.setMessage(instance.getString(R.string.crash_reporter_activity_report_sended));
		builder
			.setCancelable(false)
			.setPositiveButton(instance.getString(R.string.crash_reporter_activity_close),
				new DialogFinishListener(instance)
			);
		AlertDialog alert = builder.create();
		// If the dialog cannot be shown, the exception is swallowed and the activity stays open
		// behind no dialog.
		try {
			alert.show();
		}catch (Exception e){
			// failures to show the dialog are ignored
		}
	}
}
