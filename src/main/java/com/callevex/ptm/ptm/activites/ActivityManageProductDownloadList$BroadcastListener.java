package com.callevex.ptm.ptm.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes download list and progress updates from ProductDownloaderService
 * to ActivityManageProductDownloadList.
 *
 */
public class ActivityManageProductDownloadList$BroadcastListener extends BroadcastReceiver
{
	/**
	 * Forwards ProductDownloaderService list and progress broadcasts to the owning activity.
	 */
	final ActivityManageProductDownloadList activity;

	protected ActivityManageProductDownloadList$BroadcastListener(ActivityManageProductDownloadList activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Matches by prefix, so any action beginning with these strings is handled too; a null
		// action would throw.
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
