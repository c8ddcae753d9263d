/*
 * Wraps one SDKListener for code in the device package; it only stores it.
 */
package com.velsania.device;

import com.plugin.interfaces.SDKListener;

final class ForceRefreshCallback {
	final SDKListener listener;

	ForceRefreshCallback(SDKListener listener) {
		this.listener = listener;
	}
}
