/*
 * Only logs whether the Unicom SDK's init succeeded, under the HdIAPApplication tag; onResult
 * never uses the stored context.
 */
package com.velsania.iapsdk;

import android.content.Context;
import android.util.Log;

import carrier.billing.CarrierBilling;

/**
 * 联通sdk初始化回调
 */
final class UnicomInitListener implements CarrierBilling.Listener {
	final Context context;

	UnicomInitListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onResult(boolean ok, String answer) {
		Log.i("HdIAPApplication", "unicom init " + (ok ? "success: " : "failed: ") + answer);
	}
}
