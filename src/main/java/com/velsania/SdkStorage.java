/*
 * Holds the application context and order log file for the SDK's static helpers. init must run
 * first, because getContext and both config accessors throw IllegalStateException until it has.
 */
package com.velsania;

import android.content.Context;

import com.velsania.iapsdk.autologin.SdkUtil;

import java.io.File;

/**
 * sdk的存储: 缓存订单日志文件和加密的config配置
 */
public final class SdkStorage {

	/**
	 * 缓存计费日志的文件
	 */
	public static File orderLogFile;

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
		orderLogFile = new File(context.getFilesDir(), "orderLog.dat");
	}

	public static void ensureInitialized() {
		if (context == null) {
			throw new IllegalStateException("SdkStorage.init(Context) has not run");
		}
	}

	public static Context getContext() {
		ensureInitialized();
		return context;
	}

	public static String getString(String key, String defaultValue) {
		// getString and putString use the same store named config through SdkUtil, so values
		// written here are read back here.
		return SdkUtil.getConfigValue(key, defaultValue, getContext(), "config");
	}

	public static void putString(String key, String value) {
		SdkUtil.setConfigValue(key, value, getContext(), "config");
	}
}
