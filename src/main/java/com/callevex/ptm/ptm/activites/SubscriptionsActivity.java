/*
 * Lists subscription offers under a header row used for renewing, and handles the account
 * callbacks through PtmAccountHelper, which gets this activity as its listener. onCreate and
 * onSessionReady fetch the subscriptions, and also the account info while hasSubscription is
 * false. Results go to the UI thread as runnables such as SubscriptionListUpdater and
 * RenewSubscriptionPanelUpdater. Subscription fetch errors lead to a throttled re-login, counted
 * in static fields that all instances share. List clicks open a confirm dialog, and a subscribe
 * result is always toasted; the list reloads only on OK.
 */
package com.callevex.ptm.ptm.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.PtmActionBarActivity;
import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult;
import com.callevex.ptm.ptm.datatypes.PTMSubscribeResult.Code;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.AccountInfoCallback;
import unnamed.CachedEntry;
import unnamed.DialogFactory;
import unnamed.LoginStateListener;
import unnamed.Logger;
import unnamed.MessageToaster;
import unnamed.PackagesCallback;
import unnamed.PtmAccountHelper;
import unnamed.ProductDetails;
import unnamed.RenewSubscriptionPanelUpdater;
import unnamed.SubscribeCallback;
import unnamed.SubscriptionInfoAdapter;
import unnamed.SubscriptionListUpdater;
import unnamed.SubscriptionPackage;
import unnamed.SubscriptionsCallback;
import unnamed.SubscriptionsReloader;

public class SubscriptionsActivity extends PtmActionBarActivity implements

PackagesCallback, AccountInfoCallback, SubscriptionsCallback,
		LoginStateListener, SubscribeCallback, AdapterView.OnItemClickListener {

	/**
	 * The static retry fields are shared by all instances. onCreate resets only failureCount, so
	 * lastRetryTimeMillis keeps its throttle across activities.
	 */
	protected static long failureCount = 0;
	protected static long retryIntervalMillis = 15000L;
	protected static long maxRetries = 3;
	/**
	 * Starting at -1 means the first retry passes the interval check, since any current time is at
	 * least -1 + 15000.
	 */
	protected static long lastRetryTimeMillis = -1;

	public SubscriptionInfoAdapter adapter = null;
	public View subscriptionLayout = null;

	public boolean hasSubscription = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupView(savedInstanceState, R.layout.activity_buy_ptm_subscription);

		setAccentText(getString(R.string.ptm_subscriptions_title));

		adapter = new SubscriptionInfoAdapter(this);

		// Header view
		View headerSingleLineView = View.inflate(this,
				R.layout.list_element_ptm_subscription_info, null);
		((TextView) headerSingleLineView.findViewById(R.id.name_text))
				.setText(getString(R.string.ptm_renew_subscription));
		// The header row shows no price.
		headerSingleLineView.findViewById(R.id.price_text).setVisibility(
				View.GONE);

		subscriptionLayout = headerSingleLineView
				.findViewById(R.id.subscription_layout);

		// The header takes list position 0, so adapter items sit at positions 1..getCount().
		getListView().addHeaderView(headerSingleLineView);
		// The renew panel inside the header starts hidden; showSubscriptionMessage hands it to
		// RenewSubscriptionPanelUpdater.
		subscriptionLayout.setVisibility(View.GONE);

		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);

		failureCount = 0;
		PtmAccountHelper.getInstance().fetchSubscriptions(this);

		if (!hasSubscription)
			PtmAccountHelper.getInstance().fetchAccountInfo(this);
	}

	private void showSubscriptionMessage(final String name) {
		// runOnUiThread runs the updater at once on the UI thread and posts it from any other
		// thread.
		runOnUiThread(new RenewSubscriptionPanelUpdater(this, name));
	}

	@Override
	public final void onSessionReady() {
		PtmAccountHelper.getInstance().fetchSubscriptions(this);
		if (!hasSubscription)
			PtmAccountHelper.getInstance().fetchAccountInfo(this);
	}

	@Override
	public final void onLoginFailed() {
		Logger.info("SubscriptionsActivity", "We can't login, doom is neigh");
	}

	@Override
	public final void onSubscriptionsReceived(LinkedList subscriptions) {
		Logger.info("SubscriptionsActivity", "Recveived subscriptions count "
				+ subscriptions.size());
		runOnUiThread(new SubscriptionListUpdater(this, subscriptions));
	}

	@Override
	public final void onSubscriptionsError() {
		Logger.info("SubscriptionsActivity", "Getting subscriptions failed");
		// Example with maxRetries 3: the first and second failures (counts 1 and 2) may request a
		// login, but the third (count 3) no longer retries until onCreate resets the count.
		failureCount++;
		if (failureCount < maxRetries) {
			boolean netAvailable = PtmAccountHelper.getInstance()
					.isNetworkAvailable(this);
			if (netAvailable) {
				long now = System.currentTimeMillis();
				// A retry also needs network and at least 15000 ms since the last one; a failure
				// inside that window is counted but not retried.
				if (now >= lastRetryTimeMillis + retryIntervalMillis) {
					lastRetryTimeMillis = now;
					PtmAccountHelper.getInstance().requestLogin(this);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index,
			long l) {
		// Example with 3 items: positions 0..3 are valid and position 4 is rejected.
		if (index >= adapter.getCount() + 1) {
			Logger.debug("SubscriptionsActivity", "Click outside of bounds");
			return;
		} else if (index == 0 && hasSubscription) {
			DialogFactory.showDownloadConfirmDialog(this, "", true, this,
					getString(R.string.ptm_renew_subscription_desc));
		} else if (index > 0) {
			// Subtracting one skips the header row, so position 1 maps to adapter item 0.
			ProductDetails item = (ProductDetails) adapter.getItem(index - 1); // Cuz of header view
			DialogFactory.showDownloadConfirmDialog(this, item.code, false, this,
					item.description
							+ "\n\n"
							+ getString(R.string.ptm_confirm_subscription_transaction));
		}
	}

	@Override
	public final void onResult(PTMSubscribeResult result) {
		// Example: code OK with message "Done" gives "Done kod 200"; a null message gives the text
		// "null".
		String msg = result.message != null ? result.message + " kod "
				+ result.code.getCode() : "null";
		Logger.info("SubscriptionsActivity", msg);
		if (result.code == PTMSubscribeResult.Code.OK)
			runOnUiThread(new SubscriptionsReloader(this));
		runOnUiThread(new MessageToaster(this, msg));
	}

	@Override
	public final void onPackagesReceived(LinkedList linkedlist) {
		Date now = new Date();
		Logger.info("SubscriptionsActivity", "Now is " + now.toGMTString());

		// This local shadows the field, and the field is read only in the final check.
		boolean hasSubscription = false;
		String name = null;

		if (linkedlist != null) {
			for (Iterator iterator = linkedlist.iterator(); iterator.hasNext();) {
				SubscriptionPackage spkg = (SubscriptionPackage) iterator.next();
				Logger.info("SubscriptionsActivity", "Comparing to "
						+ spkg.validTo.toGMTString());
				// A package valid until exactly now still counts as active; if several are active,
				// the name of the last one in the list is kept.
				if (spkg.validTo.compareTo(now) >= 0) {
					Logger.info("SubscriptionsActivity",
							(new StringBuilder())
									.append("We have an active subscription! >> name ")
									.append(spkg.name)
									.append(", remaining limit ")
									.append(spkg.remaining).toString());
					hasSubscription = true;
					name = spkg.name;
				}
			}

		}
		// The panel is shown only when an active package is found and the field does not already
		// record a subscription.
		if (hasSubscription && !this.hasSubscription)
			showSubscriptionMessage(name);
	}

	@Override
	public final void onPackagesError() {
	}

	@Override
	public final void onAccountInfo(CachedEntry data) {
		// The account's url is passed as the panel's name, and only when it is non-empty, enabled
		// and no subscription is recorded.
		if (data != null && data.enabled && data.url != null
				&& data.url.length() > 0 && !hasSubscription)
			showSubscriptionMessage(data.url);
	}

	@Override
	public final void onAccountInfoError() {
	}
}
