/*
 * Runs a paged help screen with next and previous buttons. It can hold the user on its last page
 * while a library scan finishes. The static waitingForScanner flag is set through
 * requestScannerWait before launch. It decides whether the activity registers as a scanner
 * listener, and waitMode is its opposite. The page-count and end-of-pages methods treat the
 * adapter's final page differently depending on those two flags. onScanFinished posts a page
 * refresh to the UI thread.
 */
package com.callevex.ptm.help;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.HelpActionBarActivity;
import com.callevex.ptm.library.scanner.Scanner;

import unnamed.DialogFactory;
import unnamed.HelpFinishListener;
import unnamed.HelpNextClickListener;
import unnamed.HelpPagerAdapter;
import unnamed.HelpPageChangeListener;
import unnamed.HelpPrevClickListener;
import unnamed.HelpPageRefreshTask;
import unnamed.ScanListener;

public class ActivityHelp extends HelpActionBarActivity implements ScanListener
{
	/**
	 * PAGER ADAPTER
	 */
	private HelpPagerAdapter pagerAdapter;
	/**
	 * PAGER
	 */
	private ViewPager pager = null;

	/**
	 * EXTRA
	 */
	public static String EXTRA_START_PAGE = "StartPage";
	/**
	 * EXTRA_START_PAGE is the intent extra key, and EXTRA_WAIT_FOR_SCANNER is a value compared
	 * against it, not a key.
	 */
	public static String EXTRA_WAIT_FOR_SCANNER = "WaitForScanner";
	public boolean waitMode = false;

	/**
	 * This static flag outlives any one activity. It is cleared when the scanner is not running at
	 * creation or when a scan finishes.
	 */
	public static boolean waitingForScanner = false;

	public static HelpPagerAdapter getPagerAdapter(ActivityHelp help)
	{
		return help.pagerAdapter;
	}

	public static ViewPager getPager(ActivityHelp help)
	{
		return help.pager;
	}

	public static void requestScannerWait()
	{
		waitingForScanner = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The activity registers only while the scanner is still running; otherwise the flag is
		// dropped. waitMode is then set to the opposite of whatever value remains.
		if (waitingForScanner)
		{
			if (Scanner.getInstance().isRunning()) Scanner.getInstance()
					.addListener(this);
			else waitingForScanner = false;
		}
		//Korekta trybu
		waitMode = !waitingForScanner;
		
		//NEW ADAPTER
		pagerAdapter = new HelpPagerAdapter(super.getSupportFragmentManager(),waitMode);

		//INIT PAGE
		this.pager = (ViewPager) findViewById(R.id.pagerhelp);
		this.pager.setAdapter(this.pagerAdapter);
		
		String page = getIntent().getStringExtra(EXTRA_START_PAGE);
		// Only this value opens the last page. While scanning, next reads "wait" and is disabled;
		// otherwise it reads "finish".
		if (page != null && page.equals(EXTRA_WAIT_FOR_SCANNER))
		{
			//MOVE TO LAST PAGE
			this.pager.setCurrentItem(this.pagerAdapter.getCount() - 1);
			//DISABLE NEXT BUTTON
			Button next = (Button) findViewById(R.id.help_next);
			if (waitingForScanner) {
				next.setText(getString(R.string.wait));
				next.setEnabled(false);
			} else next.setText(getString(R.string.btn_finish));
		}
		else
		{
			this.pager.setCurrentItem(0);
		}
		
		//ADD EVENT
		this.pager.setOnPageChangeListener(new HelpPageChangeListener(this));

		// The listeners are attached after the initial setCurrentItem, so that first page change
		// does not reach HelpPageChangeListener.
		Button next = (Button) findViewById(R.id.help_next);
		next.setOnClickListener(new HelpNextClickListener(this));

		Button prev = (Button) findViewById(R.id.help_prev);
		prev.setOnClickListener(new HelpPrevClickListener(this));

	}

	@Override
	public final void onScanFinished(final Scanner sender)
	{
		// If this is called on the UI thread, the task runs at once, while waitingForScanner is
		// still true.
		this.runOnUiThread(new HelpPageRefreshTask(this));
		waitingForScanner = false;

	}
	
	public final boolean isLastPage(int page)
	{
		// With 5 adapter pages, pages 4 and up are last when waitMode is off. When waitMode is on,
		// this always returns false.
		return !waitMode && page >= this.pagerAdapter.getCount() - 1;
	}

	public final boolean isReachedEnd(int page)
	{
		// With 5 pages, waitMode or an active scan needs page 4 or higher; otherwise page 3 or
		// higher is enough.
		if(waitMode){
			return page>=this.pagerAdapter.getCount() - 1;
		}
		else{
			if(waitingForScanner)
				return page>=this.pagerAdapter.getCount() - 1;
			else
				return page>=this.pagerAdapter.getCount() - 2;
		}
	}

	public final int getCurrentPage()
	{
		return this.pager.getCurrentItem();
	}

	/**
	 * With 5 pages, this returns 5 in waitMode or while scanning, and 4 otherwise, hiding the
	 * final page.
	 */
	public final int getPageCount()
	{
		int count=0;
		if(waitMode)
			count=this.pagerAdapter.getCount();
		else
			count=this.pagerAdapter.getCount()-1;
		
		if( waitingForScanner )
			count=this.pagerAdapter.getCount();

		return count;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Check back button press when scanning
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& Scanner.getInstance().isRunning())
		{
			// Back is consumed during a scan, and the dialog decides whether to leave.
			DialogFactory.showWaitForScannerExitDialog(this, new HelpFinishListener(this));
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);

	}

}
