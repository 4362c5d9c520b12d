/*
 * Shows the download queue of ProductDownloaderService and lets the user resume all requests,
 * cancel all of them or cancel one. The service reports back through broadcasts: while the
 * activity is started, a BroadcastListener forwards list updates and progress updates to it, and
 * onStart asks the service to send the current list. Cancelling one entry goes through a
 * confirmation dialog whose listeners receive the chosen request.
 */
package com.callevex.ptm.ptm.activites;

import android.content.BroadcastReceiver;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.PtmActionBarActivity;
import com.callevex.ptm.library.ptminterface.ProductDownloader;
import com.callevex.ptm.library.ptminterface.ProductDownloaderService;
import com.callevex.ptm.library.ptminterface.ProductDownloaderService.DownloadRequest;

import java.util.AbstractCollection;
import java.util.LinkedList;

import unnamed.CancelDownloadConfirmListener;
import unnamed.CancelDownloadDismissListener;
import unnamed.DebugLog;
import unnamed.DownloadedProductAdapter;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Menu;

/**
 * Activity for managing list of download requests for ProductDownloaderService.
 * 
 * You can see list of all these requests, resume all requests, cancel all requests,
 * or cancel given request (by tapping on its row).
 *
 */
public class ActivityManageProductDownloadList extends PtmActionBarActivity 
								               implements android.widget.AdapterView.OnItemClickListener
{

	/**
	 * Created once in onCreate, then registered and unregistered each time the activity starts and
	 * stops.
	 */
	protected ActivityManageProductDownloadList.BroadcastListener broadcastListener;
	protected DownloadedProductAdapter downloadsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.setupView(savedInstanceState, R.layout.activity_ptm_manage_downloads_list);
		setAccentText(getString( R.string.ptm_downloading_title ));

		Intent receivedIntent = this.getIntent();

		broadcastListener = new ActivityManageProductDownloadList.BroadcastListener(this);
		downloadsAdapter   = new DownloadedProductAdapter(this.getApplicationContext());
		LinkedList items = new LinkedList();

		updateDownloadList(receivedIntent);

		downloadsAdapter.setItems(items);
		this.setListAdapter(downloadsAdapter);
		this.getListView().setOnItemClickListener(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getSherlock().getMenuInflater().inflate(R.menu.downloads_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;

		switch( item.getItemId() )
		{
		
		case R.id.main_menu_showhistory:
		{
			Intent intent = new Intent(this, AccountInfoActivity.class);
			// Opens the account screen directly in downloads mode; AccountInfoActivity reads this
			// extra.
			intent.putExtra("GoToDownloads", true);
			this.startActivity(intent);
		}
	    break;

		case R.id.main_menu_resume_all:
			ProductDownloader.getInstance().resumeProcessing(this);
			break;

		case R.id.main_menu_cancel_all:
		{
			Intent intent = new Intent(this, ProductDownloaderService.class);
			// The service acts on the intent's action, so cancel-all is a command sent through
			// startService rather than a direct call.
			intent.setAction("n7mobile.ProductDownloaderService.CancelAll");
			startService(intent);
		}
		break;
			
		default:
			// Unhandled items return false without calling the superclass.
			result = false;
			break;
		}

		return result;
	}



	protected final void updateDownloadList(Intent intent)
	{
		Bundle bundle = intent.getBundleExtra("ProductList");
		// Nothing changes when the intent carries no ProductList bundle.
		if(bundle != null)
		{			
			@SuppressWarnings("unchecked")
			AbstractCollection<ProductDownloaderService.DownloadRequest> serializedList = (AbstractCollection<ProductDownloaderService.DownloadRequest>) bundle.getSerializable("ProductList");

			// The serialized collection is copied and then cloned, so the adapter gets a
			// LinkedList of its own instead of the object held in the bundle.
			LinkedList items = new LinkedList(serializedList);
			downloadsAdapter.setItems((LinkedList)items.clone());
			downloadsAdapter.notifyDataSetChanged();
		}

	}

	
	protected final void updateCurrentDownload(Intent intent)
	{
		// Progress defaults to 0 when the extra is missing; the adapter applies it to the list
		// view.
		int progress = intent.getIntExtra("ProgressValue", 0);
		downloadsAdapter.updateDownloadProgress(getListView(), progress);
	}

	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("n7mobile.ProductDownloaderService.UpdateDownloadList");
		intentFilter.addAction("n7mobile.ProductDownloaderService.UpdateCurrentDownload");
		
		// RECEIVER_NOT_EXPORTED exists from Android 13 on; with it, the receiver does not take
		// these broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			this.registerReceiver(broadcastListener, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			this.registerReceiver(broadcastListener, intentFilter);
		}

		Context context = this.getApplicationContext();
		Intent intent = new Intent(context, ProductDownloaderService.class);
		intent.setAction("n7mobile.ProductDownloaderService.RequestDownloadListUpdate");
		// The list update is requested only after registration, so the service's reply broadcast
		// is not missed.
		context.startService(intent);
	}

	
	@Override
	protected void onStop()
	{
		// Pairs with the registration in onStart. Android throws IllegalArgumentException when a
		// receiver that is not registered is unregistered, so the two calls must stay balanced.
		this.unregisterReceiver(this.broadcastListener);
		super.onStop();
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		DebugLog.info("ActivityManageProductDownloadList", "onItemClick -> " + position + " id " + id);
		
		// Clicks whose position lies outside the adapter are only logged, and no dialog opens.
		if(position >= 0 && position < downloadsAdapter.getCount())
		{
			
			ProductDownloaderService.DownloadRequest req = (ProductDownloaderService.DownloadRequest) downloadsAdapter.getItem(position);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.ptm_cancel_download_title);
			builder.setMessage(R.string.ptm_cancel_download_body);
			builder.setPositiveButton(R.string.ok, new CancelDownloadConfirmListener(this, req));
			builder.setNegativeButton(R.string.cancel, new CancelDownloadDismissListener(this));
			
			builder.create().show();
		}
		else
		{
			DebugLog.warn("ActivityManageProductDownloadList", "onItemClick -> wrong position " + position);
		}
	}

	/**
	 * Passes download list and progress updates from ProductDownloaderService
	 * to ActivityManageProductDownloadList.
	 *
	 */
	public static class BroadcastListener extends BroadcastReceiver
	{
		/**
		 * Holds the activity directly, so the listener must be unregistered in onStop before the
		 * activity goes away.
		 */
		final ActivityManageProductDownloadList activity;

		protected BroadcastListener(ActivityManageProductDownloadList activity)
		{
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Actions are matched by prefix, and any other action is ignored.
			if(intent.getAction().startsWith("n7mobile.ProductDownloaderService.UpdateDownloadList"))
			{
				activity.updateDownloadList(intent);
			}
			else if(intent.getAction().startsWith("n7mobile.ProductDownloaderService.UpdateCurrentDownload"))
			{
				activity.updateCurrentDownload(intent);
			}
		}
	}
}
