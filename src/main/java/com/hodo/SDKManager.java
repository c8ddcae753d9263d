package com.hodo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志收集: add收集, clear丢弃, commit写入Android日志并清空
 */
public final class SDKManager {
	private static final SDKManager instance = new SDKManager();

	private final List<String[]> entries = new ArrayList<String[]>();

	public static SDKManager getInstance() {
		return instance;
	}

	public synchronized void add(String tag, boolean b) {
		add(tag, "", b);
	}

	/**
	 * b为true时作为错误日志
	 */
	public synchronized void add(String tag, String message, boolean b) {
		entries.add(new String[] { tag, message, String.valueOf(b) });
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized void commit() {
		for (String[] entry : entries) {
			Log.println(Boolean.parseBoolean(entry[2]) ? Log.ERROR : Log.INFO, entry[0], entry[1]);
		}
		entries.clear();
	}
}
