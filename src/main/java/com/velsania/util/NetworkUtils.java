/*
 * Answers connectivity questions from the active network ConnectivityManager reports, using
 * SdkStorage's context, so init must come first.
 */
package com.velsania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsania.SdkStorage;

public final class NetworkUtils {

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型, 如WIFI, MOBILE; 无网络时为none
	 */
	public static String getNetType() {
		NetworkInfo info = getActiveNetworkInfo();
		// A type name is given even for a network that is not connected, whereas
		// isNetworkAvailable also checks isConnected.
		return info == null ? "none" : info.getTypeName();
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) SdkStorage.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
