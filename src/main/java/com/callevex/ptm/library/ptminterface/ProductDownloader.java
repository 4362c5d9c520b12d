/*
 * Relays between the app and ProductDownloaderService in both directions: download and resume
 * requests go out as explicit service intents, and the service's broadcasts come back to one
 * lazily created receiver that starts a login or shows one of three dialogs. The same receiver
 * also reads incoming SMS, joins the bodies of parts from one fixed sender and passes the result
 * as a token to every registered TokenLoginCallback. Broadcasts are handled only after getInstance
 * has run, because registration happens in the constructor. LibraryAccess must already hold a
 * database, since every context is reached through it.
 */
package com.callevex.ptm.library.ptminterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.callevex.ptm.ptm.datatypes.RemoteTrack;

import java.util.LinkedList;

import unnamed.DialogFactory;
import unnamed.DownloaderLoginListener;
import unnamed.LibraryAccess;
import unnamed.Logger;
import unnamed.PtmAccountHelper;
import unnamed.TokenLoginCallback;
import unnamed.Track;

/**
 * Front of ProductDownloaderService: sends it download requests and answers its requests for a
 * login, a subscription, an active package or a forced download.
 */
public final class ProductDownloader extends BroadcastReceiver {
	/**
	 * Both the receiver's filter and serviceIntent build their actions from this prefix, so the
	 * strings onReceive compares against stay in step with those it registers for.
	 */
	private static final String ACTION_PREFIX = "n7mobile.ProductDownloaderService.";

	private static ProductDownloader instance;

	private final LinkedList<TokenLoginCallback> listeners = new LinkedList<TokenLoginCallback>();

	private ProductDownloader() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PREFIX + "RequestLogin");
		// The action string here and the one compared in onReceive must stay identical character
		// for character, or the request is never handled.
		filter.addAction(ACTION_PREFIX + "RequestSubsctiption");
		filter.addAction(ACTION_PREFIX + "RequestActivePacket");
		filter.addAction(ACTION_PREFIX + "RequestForce");
		// From API 33 the receiver is registered as not exported, so these four actions reach it
		// only from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			getContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			getContext().registerReceiver(this, filter);
		IntentFilter smsFilter = new IntentFilter();
		smsFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The system SMS broadcast gets its own registration of the same receiver, without the
		// not-exported flag; onReceive tells the two kinds apart by action.
		getContext().registerReceiver(this, smsFilter);
	}

	/**
	 * Synchronized so two threads cannot both construct the object and register the receiver
	 * twice.
	 */
	public static synchronized ProductDownloader getInstance() {
		if (instance == null)
			instance = new ProductDownloader();
		return instance;
	}

	private static Context getContext() {
		// The application context lets the registrations outlive any single activity.
		return LibraryAccess.getDatabase().getContext().getApplicationContext();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each known action maps to exactly one handler. A RequestForce broadcast without a
		// ProductLocalId extra passes -1 to the force-download dialog, and any other action is
		// ignored.
		if (action.equals(ACTION_PREFIX + "RequestLogin"))
			PtmAccountHelper.getInstance().requestLogin(new DownloaderLoginListener(this));
		else if (action.equals(ACTION_PREFIX + "RequestSubsctiption"))
			DialogFactory.showGoToSubscriptionsDialog(context);
		else if (action.equals(ACTION_PREFIX + "RequestActivePacket"))
			DialogFactory.showRequestPacketDialog(context);
		else if (action.equals(ACTION_PREFIX + "RequestForce"))
			DialogFactory.showForceDownloadDialog(context, intent.getLongExtra("ProductLocalId", -1));
		else if (action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
			receiveToken(intent);
	}

	/** The operator's answer to the authorization SMS (from 80411) carries the token. */
	private void receiveToken(Intent sms) {
		// A long SMS arrives as several parts. The bodies of the parts from the fixed sender are
		// appended in order to rebuild the whole token, and parts from any other sender are
		// skipped.
		StringBuilder token = new StringBuilder();
		for (SmsMessage part : Telephony.Sms.Intents.getMessagesFromIntent(sms))
			if ("80411".equals(part.getOriginatingAddress()))
				token.append(part.getMessageBody());
		// An SMS with no part from that sender leaves the builder empty, and no listener is told.
		if (token.length() == 0)
			return;
		LinkedList<TokenLoginCallback> waiting;
		synchronized (listeners) {
			// The copy is taken under the lock and the callbacks run outside it, so a listener
			// that calls addListener from loginWithToken cannot cause a
			// ConcurrentModificationException. Listeners are never removed, so every later token
			// reaches every listener added so far.
			waiting = new LinkedList<TokenLoginCallback>(listeners);
		}
		for (TokenLoginCallback listener : waiting)
			listener.loginWithToken(token.toString());
	}

	/**
	 * Listeners get loginWithToken once the operator's answer carries the authorization token.
	 */
	public void addListener(TokenLoginCallback listener) {
		synchronized (listeners) {
			// A listener that is added twice still gets each token once.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	/**
	 * Asks the operator for an authorization token by SMS.
	 */
	public void sendAuthorizationSms(String requestId, String number, String text) {
		// Only the request id and the destination number are logged, not the message text.
		Logger.debug("ProductDownloader", "Sending authorization request " + requestId + " to " + number);
		// No sent or delivery intents are passed, so a failure to send is not reported here. The
		// answer arrives later, through receiveToken.
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}

	public void resumeProcessing(Context context) {
		// The service is started through the caller's context, but the intent is built with the
		// application context.
		context.startService(serviceIntent("ResumeProcessing"));
	}

	public void startDownload(String productRemoteId, RemoteTrack track, boolean force) {
		Intent intent = serviceIntent("DownloadProduct");
		intent.putExtra("ProductRemoteId", productRemoteId);
		Bundle bundle = new Bundle();
		// The track travels as a Serializable inside a Bundle, which is itself stored under the
		// extra "RemoteTrack", so a reader must unwrap both levels using that key.
		bundle.putSerializable("RemoteTrack", track);
		intent.putExtra("RemoteTrack", bundle);
		intent.putExtra("Force", force);
		getContext().startService(intent);
	}

	public static void downloadRemoteTrack(String productRemoteId, RemoteTrack track) {
		// Downloads started this way are never forced.
		getInstance().startDownload(productRemoteId, track, false);
	}

	/**
	 * Downloads a store track that the library already lists; its remote id names the product.
	 */
	public static void downloadLocalTrack(Long trackId) {
		Track track = LibraryAccess.getTrack(trackId);
		RemoteTrack remoteTrack = new RemoteTrack();
		remoteTrack.name = track.name;
		// The library track's file path is passed in soundUrl.
		remoteTrack.soundUrl = track.path;
		// Album, cover and author are copied only when the album, and then its artist, exist;
		// otherwise those fields keep RemoteTrack's defaults.
		if (track.album != null) {
			remoteTrack.album = track.album.name;
			remoteTrack.coverUrl = track.album.coverUrl;
			if (track.album.artist != null)
				remoteTrack.author = track.album.artist.name;
		}
		// The track's remoteId becomes the product id of the download.
		getInstance().startDownload(track.remoteId, remoteTrack, false);
	}

	private static Intent serviceIntent(String action) {
		// The explicit component means only ProductDownloaderService receives the intent.
		Intent intent = new Intent(getContext(), ProductDownloaderService.class);
		intent.setAction(ACTION_PREFIX + action);
		return intent;
	}
}
