/*
 * Buffers log lines in memory under one lock and writes them to the Android log only when commit
 * runs. clear drops the buffer; commit empties it, so a second commit writes nothing.
 */
package com.hodo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志收集: add收集, clear丢弃, commit写入Android日志并清空
 */
public final class SDKManager {
	private static final SDKManager instance = new SDKManager();

	private final List<Entry> entries = new ArrayList<Entry>();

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
		entries.add(new Entry(b ? Log.ERROR : Log.INFO, tag, message));
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized void commit() {
		for (Entry entry : entries) {
			Log.println(entry.priority, entry.tag, entry.message);
		}
		// Emptying after writing keeps an entry from being logged twice by a later commit.
		entries.clear();
	}

	private static final class Entry {
		final int priority;
		final String tag;
		final String message;

		Entry(int priority, String tag, String message) {
			this.priority = priority;
			this.tag = tag;
			this.message = message;
		}
	}
}
