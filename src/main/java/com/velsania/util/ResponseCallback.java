/*
 * Receives HttpRequest's response text, typed as Object, on the main thread.
 */
package com.velsania.util;

/**
 * 网络请求回调, 请求失败时为null
 */
public interface ResponseCallback {
	void onResponse(Object object);
}
