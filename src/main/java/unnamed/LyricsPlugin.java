/*
 * Checks that the plug-in is installed, binds to its service by package alone, and once the binder
 * arrives sends it song data through a Messenger. bound records whether bindService accepted the
 * request. service is non-null only between onServiceConnected and a disconnection or unbind.
 * Calls must go isInstalled, bind, wait for isConnected, then fetchLyrics.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Client of the external lyrics plug-in app: binds to its service and asks it to show the lyrics
 * of a song.
 */
public final class LyricsPlugin implements ServiceConnection {
	public static final String PLUGIN_PACKAGE = "com.musixmatch.android.lyrify";

	private final Activity activity;
	private boolean bound;
	private Messenger service;

	public LyricsPlugin(Activity activity) {
		this.activity = activity;
	}

	public boolean isInstalled() {
		try {
			activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isBound() {
		return bound;
	}

	public void bind() {
		// The intent names only the package, so the system resolves the service; BIND_AUTO_CREATE
		// starts it if it is not running.
		bound = activity.bindService(new Intent().setPackage(PLUGIN_PACKAGE), this, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		activity.unbindService(this);
		bound = false;
		service = null;
	}

	public boolean isConnected() {
		return service != null;
	}

	public void disconnect() {
		// Guarded by bound because unbindService rejects a connection that was never bound.
		if (bound)
			unbind();
		service = null;
	}

	/**
	 * The plug-in shows the lyrics itself; nothing comes back.
	 */
	public void fetchLyrics(String artist, String title, String album) throws RemoteException {
		Bundle song = new Bundle();
		song.putString("artist", artist);
		song.putString("title", title);
		song.putString("album", album);
		Message message = Message.obtain();
		message.setData(song);
		// service is null until onServiceConnected runs, so isConnected must be true first.
		service.send(message);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = new Messenger(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
