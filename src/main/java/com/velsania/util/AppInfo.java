/*
 * Reads the app's identity: manifest meta-data, package name, label, and a UUID kept in the SDK
 * config. Methods without a Context parameter use SdkStorage's context, so SdkStorage.init must
 * have run before them.
 */
package com.velsania.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velsania.SdkStorage;

import java.util.UUID;

/**
 * 应用信息: AndroidManifest的meta-data, 包名, 应用名, uuid
 */
public final class AppInfo {

	public static String getAppId() {
		return getMetaData(SdkStorage.getContext(), "HDAppId");
	}

	public static String getChannelId() {
		return getHdChannelId(SdkStorage.getContext());
	}

	public static String getHdChannelId(Context context) {
		return getMetaData(context, "HDChannelId");
	}

	/**
	 * meta-data的值, 没有时为null
	 */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Any meta-data type is turned into text with toString. A missing bundle or key, or an
			// unknown package, gives null.
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageId(Context context) {
		return context.getPackageName();
	}

	public static String getAppName() {
		Context context = SdkStorage.getContext();
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 首次调用时生成, 之后保持不变
	 */
	public static String getUuid() {
		String uuid = SdkStorage.getString("uuid", "");
		// An empty stored value counts as missing, so a new UUID is made and saved; every later
		// call returns the saved one.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SdkStorage.putString("uuid", uuid);
		}
		return uuid;
	}
}
