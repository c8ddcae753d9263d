/*
 * Reads device and SIM identifiers, screen size and language from Android system services as
 * strings. Each call queries the system again; nothing is cached here.
 */
package com.velsania.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息
 */
public final class DeviceUtils {

	/**
	 * These TelephonyManager getters can return null when the value is unavailable, and callers
	 * get that null unchanged.
	 */
	public static String getImei(Context context) {
		return getTelephonyManager(context).getDeviceId();
	}

	public static String getImsi(Context context) {
		return getTelephonyManager(context).getSubscriberId();
	}

	public static String getSimNumber(Context context) {
		return getTelephonyManager(context).getLine1Number();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/**
	 * 屏幕分辨率, 如 480x800
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	/**
	 * 屏幕对角线英寸数
	 */
	public static String getScreenInch(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give each side in inches. For example, 480x800 at 240
		// dpi gives 2.0 by 3.33 inches, a diagonal of about 3.89, printed as 3.9.
		double width = metrics.widthPixels / metrics.xdpi;
		double height = metrics.heightPixels / metrics.ydpi;
		// Locale.US keeps the decimal separator a dot whatever the device locale.
		return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
