/*
 * Shared widget provider that forwards each widget update to AudioProxyService2 as a build intent
 * carrying the widget id. It stops that service once the last widget is removed. onReceive also
 * sends any action containing APPWIDGET_UPDATE, with its single widget id extra, to onUpdate
 * before the standard dispatch.
 */
package com.callevex.ptm.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

public class BaseWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		if ((appWidgetIds != null) && (appWidgetIds.length > 0)) {

			for (int i = 0; i < appWidgetIds.length; i++) {
				Logger.log("@ WidgetProvider", "onUpdate called for widgetId : " + appWidgetIds[i]);

				// An id of 0 ends the whole method: later ids get no build intent and
				// super.onUpdate is not called. onReceive passes 0 when the intent lacks the
				// single-id extra.
				if (appWidgetIds[i] == 0) {
					return;
				}
				final Intent in = new Intent(context, AudioProxyService2.class);
				in.setAction("build");
				in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetIds[i]);
				context.startService(in);
			}

		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		if ((appWidgetIds != null)) {
			for (int i = 0; i < appWidgetIds.length; i++) {
				Logger.log("@ WidgetProvider", "onDeleted called for widgetId : " + appWidgetIds[i]);
			}
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);
		// Runs when the last instance of this provider is removed, at which point the proxy
		// service has no widgets left to serve.
		context.stopService(new Intent(context, AudioProxyService2.class));
	}

	@Override
	public void onEnabled(final Context context) {

		super.onEnabled(context);
	}


	@Override
	public void onReceive(final Context context, final Intent intent) {
		Logger.log("@ WidgetProvider", "onReceive = " + intent.getAction());
		if (context == null) {
			return;
		}

		// super.onReceive below still performs its own dispatch, and for the standard update
		// action it calls onUpdate again with the ids array.
		if (intent.getAction().contains("APPWIDGET_UPDATE")) {
			int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			onUpdate(context, AppWidgetManager.getInstance(context),
					new int[] { appWidgetId });
		}

		super.onReceive(context, intent);
	}

}
