/*
 * Shows the user's account profile with a list that switches between subscription packages and
 * downloaded tracks, filling both from asynchronous PtmAccountHelper requests. Results arrive
 * through the callback methods, which hand UI work to runOnUiThread through updater runnables. On
 * errors it asks for a fresh login up to a small retry limit, and a successful login fetches
 * account info and packages again. The static cached entry and attempt counters are shared by all
 * instances, and onCreate resets the counters before its first fetch.
 */
package com.callevex.ptm.ptm.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.PtmActionBarActivity;

import java.util.LinkedList;

import unnamed.AccountInfoCallback;
import unnamed.AccountInfoUpdater;
import unnamed.CachedEntry;
import unnamed.ConnectionErrorRunnable;
import unnamed.DebugLog;
import unnamed.DialogFactory;
import unnamed.DownloadedTracksAdapter;
import unnamed.DownloadsModeListener;
import unnamed.LoginErrorRunnable;
import unnamed.LoginStateListener;
import com.actionbarsherlock.view.MenuItem;
import unnamed.NoAccountRunnable;
import com.actionbarsherlock.view.Menu;
import unnamed.PackageInfoAdapter;
import unnamed.PackagesCallback;
import unnamed.PackagesModeListener;
import unnamed.PtmAccountHelper;
import unnamed.ShowAccountInfoRunnable;
import unnamed.SubscriptionsOpenListener;

public class AccountInfoActivity extends PtmActionBarActivity implements PackagesCallback, AccountInfoCallback, LoginStateListener
{

	/**
	 * When set, onCreate shows this entry at once instead of the connecting message, while the
	 * fresh fetch still runs.
	 */
	public static CachedEntry cachedResult = null;
	
	protected static long loginAttempts = 0L;
	protected static long reconnectAttempts = 0L;
	/**
	 * With a limit of 3, the first and second errors of one kind bring the counter to 1 and 2 and
	 * each triggers a login retry; the third error of that kind stops retrying.
	 */
	protected static long maxAttempts = 3L;
	
	/**
	 * Tells which adapter is on the list; onLoginSuccess uses it to decide whether the downloads
	 * list is reset.
	 */
	public AccountInfoActivity.Mode mode;
	public TextView contractNameText;
	public TextView msisdnText;
	public TextView remainingLimitText;
	public TextView isActiveText;
	public PackageInfoAdapter packagesAdapter = null;
	public DownloadedTracksAdapter downloadsAdapter = null;
	public RelativeLayout mainLayout = null;
	public RelativeLayout messageLayout = null;
	public TextView messageText = null;
	protected RadioButton showDownloadsButton;
	protected RadioButton showPackagesButton;
	protected Button goToBuySubscriptionsButton = null;


	public static ListView getListViewOf(AccountInfoActivity activity)
	{
		return activity.getListView();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.setupView(savedInstanceState, R.layout.activity_account_info2);		
		setAccentText( getString( R.string.ptm_profile_title ) );
		
		contractNameText = (TextView) this.findViewById(R.id.contract_name_text);
		msisdnText = (TextView) this.findViewById(R.id.msisdn_text);
		remainingLimitText = (TextView) this.findViewById(R.id.remaining_limit_text);
		isActiveText = (TextView) this.findViewById(R.id.is_active_text);
		mainLayout = (RelativeLayout) this.findViewById(R.id.main_layout);
		messageLayout = (RelativeLayout) this.findViewById(R.id.msg_layout);
		messageText = (TextView) this.findViewById(R.id.msg_text);
		
		// setup adapters
		packagesAdapter = new PackageInfoAdapter(this);
		downloadsAdapter = new DownloadedTracksAdapter(this);
		
		// setup top radio buttons mode switch
		showDownloadsButton = (RadioButton)findViewById(R.id.btn_show_downloads);
		showPackagesButton = (RadioButton)findViewById(R.id.btn_show_packages);
		goToBuySubscriptionsButton = (Button)findViewById(R.id.go_to_buy_subscriptions_btn);

		
		Intent intent = getIntent();
		boolean goToDownloads = false;
		if( intent != null )
		{	
			Bundle bundle = intent.getExtras();
			if( bundle != null )
			{
				// getBoolean returns false when the key is absent, so only an explicit true opens
				// downloads mode.
				Boolean downloads = bundle.getBoolean("GoToDownloads");
				if( downloads != null )
				{
					if( downloads == true )
					{
						goToDownloads = true;
					}
				}
			}
		}
		
		if( goToDownloads == true )
		{
			showDownloadsButton.setChecked(true);
			this.setListAdapter(downloadsAdapter);
			mode = AccountInfoActivity.Mode.DOWNLOADS;
		}
		else
		{
			showPackagesButton.setChecked(true);
			this.setListAdapter(packagesAdapter);
			mode = AccountInfoActivity.Mode.PACKAGES;
		}
		
		goToBuySubscriptionsButton.setOnClickListener(new SubscriptionsOpenListener(this));
		showPackagesButton.setOnCheckedChangeListener(new PackagesModeListener(this));
		showDownloadsButton.setOnCheckedChangeListener(new DownloadsModeListener(this));
		
		if( cachedResult != null )
		{
			// we already had data
			mainLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
			showInfo(cachedResult, null);
		} 
		else 
		{
			// we do not have any data
			mainLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
			messageText.setText( getString(R.string.ptm_connecting_to_server) );
		}

		// clear attempt counters
		loginAttempts = 0L;
		// Each new screen gets the full retry budget, since the counters are static and would
		// otherwise carry over from earlier visits.
		reconnectAttempts = 0L;

		// request packages & account info
		PtmAccountHelper.getInstance().fetchAccountInfo(this);		
		PtmAccountHelper.getInstance().fetchPackages(this);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getSherlock().getMenuInflater().inflate(R.menu.account_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		switch( item.getItemId() )
		{
		
		case R.id.main_menu_synchronize:
			DialogFactory.showRedownloadAllDialog(this);
			break;

		default:
			result =  super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	
	/**
	 * Both kinds of result go through one updater, and callers pass null for the part they do not
	 * carry; packages, for example, arrive as (null, items). runOnUiThread runs the updater at
	 * once on the UI thread and posts it otherwise, so the callbacks may come from any thread.
	 */
	private void showInfo(CachedEntry result, LinkedList items)
	{	
		this.runOnUiThread( new AccountInfoUpdater(this, result, items) );
	}
	

	@Override
	public final void onAccountInfo(CachedEntry entry) 
	{
		
		// A null name is treated as no account: the no-account view is posted first, then the
		// prompt to buy a subscription.
		if(entry.name == null)
		{
			this.runOnUiThread(new NoAccountRunnable(this));
			this.runOnUiThread(() -> DialogFactory.showGoToSubscriptionsDialog(this));
		} 
		else 
		{
			this.runOnUiThread(new ShowAccountInfoRunnable(this));
			showInfo(entry, null);
		}	
     
	}


	@Override
	public final void onPackagesReceived(LinkedList items) 
	{
		showInfo(null, items);
	}


	@Override
	public final void onPackagesError() 
	{
		// Unlike onAccountInfoError, running out of attempts or of network here shows nothing to
		// the user.
		loginAttempts += 1L;
		
		if(loginAttempts < maxAttempts) 
		{
			if( PtmAccountHelper.getInstance().isNetworkAvailable(this) )
			{
				PtmAccountHelper.getInstance().requestLogin(this);
			}
		} 
	}


	@Override
	public final void onAccountInfoError() 
	{
		reconnectAttempts += 1L;
		
		if(reconnectAttempts < maxAttempts)	
		{
			if( PtmAccountHelper.getInstance().isNetworkAvailable(this) )
			{ 
				PtmAccountHelper.getInstance().requestLogin(this);
				return;
			}
		} 
		
		// Reached when the retries are used up or the network is down; a retry returns early
		// instead.
		this.runOnUiThread(new ConnectionErrorRunnable(this));
	}


	@Override
	public final void onLoginSuccess() 
	{
		// we succeeded login, re-request account info & packages
		PtmAccountHelper.getInstance().fetchAccountInfo(this);		
		PtmAccountHelper.getInstance().fetchPackages(this);
		
		// refresh list if in downloads mode
		if(mode == AccountInfoActivity.Mode.DOWNLOADS)
		{
			downloadsAdapter.resetList();
		}
	}


	@Override
	public final void onLoginFailed() {
		DebugLog.info("AccountInfoActivity", "We can't login, doom is neigh"); 		
		this.runOnUiThread(new LoginErrorRunnable(this));
	}

	/**
	 * Set in onCreate from the GoToDownloads extra.
	 */
	public static enum Mode {
		DOWNLOADS,
		PACKAGES
	}
}
