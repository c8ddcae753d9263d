/*
 * Stand-in for China Unicom's billing SDK, which can't be had here: the billing stand-in of CarrierBilling
 * under the entry points that HdIAPApplication and WoStorePayment call.
 */
package com.unicom.dcLoader;

import android.content.Context;

import carrier.billing.CarrierBilling;

public final class Utils extends CarrierBilling {

	private static final Utils instance = new Utils();

	private Utils() {
		super("unicom");
	}

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Context context, Listener listener) {
		init(context, listener);
	}
}
