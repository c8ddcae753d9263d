/*
 * Keeps one shared JSON snapshot of device, SIM, network and app identifiers, loaded from storage
 * under "PhoneData" and rebuilt when it is missing or stale. The public getters go through
 * getFreshPhoneData with a 10-second age limit. fetchPhoneData uses a 3-second limit, or one
 * forced rebuild, and then hands the snapshot to the listener. refreshPhoneData rewrites fields in
 * the same object, stamps refresh_time, and saves both a plain and an encrypted copy. All state is
 * static and shared by every caller.
 */
package com.velsania.device;

import android.content.Context;
import android.os.Build;

import com.velsania.SdkStorage;
import com.velsania.crypto.CryptoUtils;
import com.velsania.util.AppInfo;
import com.velsania.util.DeviceUtils;
import com.velsania.util.NetworkUtils;
import com.plugin.interfaces.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoCache {
	private static String cachedValue = "";
	/**
	 * When set, the next fetchPhoneData rebuilds unconditionally and then clears the flag, so one
	 * set forces exactly one rebuild.
	 */
	public static boolean forceRefresh = false;

	public static String getCached() {
		return cachedValue;
	}

	/**
	 * Null until first loaded or built. refreshPhoneData changes this object in place, so anyone
	 * holding it sees later updates.
	 */
	static JSONObject phoneData = null;

	/**
	 * onFinish is always reached, even when a JSONException cut the staleness check or the rebuild
	 * short.
	 */
	public static void fetchPhoneData(SDKListener callback) {
		try {
			if (forceRefresh) {
				new ForceRefreshCallback(callback);
				refreshPhoneData();
				forceRefresh = false;
			} else {
				long now = System.currentTimeMillis();
				if (phoneData == null) {
					phoneData = readSavedPhoneData();
				}
				// Example: a snapshot stamped at 1000 ms, checked at 4500 ms, is 3500 ms old,
				// which is over 3000, so it is rebuilt. A stored snapshot without refresh_time
				// makes getLong throw, which skips the rebuild.
				if (phoneData == null
						|| now - phoneData.getLong("refresh_time") > 3000) {
					new RefreshCallback(callback);
					refreshPhoneData();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onFinish(phoneData);
	}

	/**
	 * Returns null when serializing fails, for instance when phoneData is still null and toString
	 * throws.
	 */
	public static String getPhoneDataString() {
		String ret = null;
		try {
			ret = getFreshPhoneData().toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public static Object getPhoneData() {
		return getFreshPhoneData();
	}

	/**
	 * Null on any failure, whether in building the text or in encryption.
	 */
	public static String getEncryptedPhoneData() {
		String ret = null;
		try {
			ret = getFreshPhoneData().toString();
			ret = CryptoUtils.encrypt(ret);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	// Refreshes the cached data when it is missing or older than 10 seconds
	private static JSONObject getFreshPhoneData() {
		try {
			long now = System.currentTimeMillis();
			if (phoneData == null) {
				phoneData = readSavedPhoneData();
			}
			// A snapshot lacking refresh_time throws here, and the old snapshot is returned
			// unchanged.
			if (phoneData == null
					|| now - phoneData.getLong("refresh_time") > 10000) {
				refreshPhoneData();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phoneData;
	}

	/**
	 * An empty string means nothing was saved. Saved text that does not parse is logged and
	 * treated as absent.
	 */
	private static JSONObject readSavedPhoneData() {
		String data;
		SdkStorage.ensureInitialized();
		data = SdkStorage.getString("PhoneData", "");
		try {
			if (!data.equals("")) {
				return new JSONObject(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Overwrites keys in the existing object, so extra keys from a stored copy survive. appid and
	 * game_id both take AppInfo.getAppId(), and latlong and position are always empty.
	 * refresh_time is what both age checks compare against.
	 */
	private static void refreshPhoneData() {
		try {
			SdkStorage.ensureInitialized();
			Context context = SdkStorage.getContext();
			if (phoneData == null) {
				phoneData = new JSONObject();
			}
			phoneData.put("imei", DeviceUtils.getImei(context));
			phoneData.put("imsi", DeviceUtils.getImsi(context));
			phoneData.put("android_id", DeviceUtils.getAndroidId(context));
			phoneData.put("macaddress", DeviceUtils.getMacAddress(context));
			phoneData.put("screen_size", DeviceUtils.getScreenSize(context));
			phoneData.put("screen_inch", DeviceUtils.getScreenInch(context));
			phoneData.put("os", "android");
			phoneData.put("os_version", "" + Build.VERSION.SDK_INT);
			phoneData.put("machina_type", Build.MODEL);
			phoneData.put("language", DeviceUtils.getLanguage());
			phoneData.put("net_type", NetworkUtils.getNetType());
			phoneData.put("appid", AppInfo.getAppId());
			phoneData.put("game_id", AppInfo.getAppId());
			phoneData.put("appname", AppInfo.getAppName());
			phoneData.put("channel_id", AppInfo.getChannelId());
			phoneData.put("packname", context.getPackageName());
			phoneData.put("sdkver", "2.4");
			phoneData.put("uuid", AppInfo.getUuid());
			phoneData.put("sim_number", DeviceUtils.getSimNumber(context));
			phoneData.put("refresh_time", System.currentTimeMillis());
			phoneData.put("latlong", "");
			phoneData.put("position", "");

			// The encrypted copy goes under "s" and the plain copy under "PhoneData".
			// readSavedPhoneData reads only the plain copy.
			SdkStorage.ensureInitialized();
			SdkStorage.putString("s",
					CryptoUtils.encrypt(phoneData.toString()));
			SdkStorage.ensureInitialized();
			SdkStorage.putString("PhoneData", phoneData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
