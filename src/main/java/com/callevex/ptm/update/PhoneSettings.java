/*
 * Reports the device state a download depends on: whether external storage is mounted, and which
 * data connection is active, reduced to a ConnType value. The instance is created lazily as a
 * singleton, although both queries are static.
 */
package com.callevex.ptm.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import unnamed.Logger;

public final class PhoneSettings {

	private static PhoneSettings instance = null;

	private PhoneSettings() {
	}

	public static PhoneSettings getInstance() {

		if (instance == null) {
			instance = new PhoneSettings();
		}

		return instance;
	}

	/**
	 * Wi-Fi is checked first, so it wins when both Wi-Fi and mobile data are connected. The mobile
	 * entry may be null when the device has no such network type, and it then counts as no
	 * connection.
	 */
	public static ConnType getConnType(final Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_wifi = connectivity.getNetworkInfo(1);
		NetworkInfo net_mobile = connectivity.getNetworkInfo(0);
		final ConnType connectType;

		if (net_wifi.isConnected()) {
			connectType = ConnType.TYPE_WIFI;
			Logger.log("Muzodajnia", "Wifi avaliable");
		} else if (net_mobile != null && net_mobile.isConnected()) {
			connectType = ConnType.TYPE_MOBILE;
			Logger.log("Muzodajnia", "Mobile connection detected");
		} else {
			connectType = ConnType.TYPE_NONE;
		Logger.log("Muzodajnia", "No relevant data connection");
		}

		return connectType;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		}

	public enum ConnType {

		/**
		 * getConnType never returns TYPE_NVM; checkConnection treats it as a request that accepts
		 * any connection.
		 */
		TYPE_WIFI, TYPE_MOBILE, TYPE_NONE, TYPE_NVM
	}
	}
