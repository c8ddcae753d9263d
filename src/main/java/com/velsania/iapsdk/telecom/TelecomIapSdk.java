/*
 * Sends orders through the telecom carrier's billing, checking pay points against its own codeMap.
 * getInstance makes one shared instance on first use and ignores the activity. No carrier init
 * happens here, unlike MobileMmSdk.
 */
package com.velsania.iapsdk.telecom;

import android.app.Activity;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.IapSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import carrier.billing.CarrierBilling;

/**
 * 电信计费
 */
public final class TelecomIapSdk extends IapSdk {

	/**
	 * 计费点 -> 电信计费代码,价格,价格说明
	 */
	public static final Map<String, String> codeMap = new ConcurrentHashMap<String, String>();

	private static TelecomIapSdk instance;

	public static TelecomIapSdk getInstance(Activity activity) {
		if (instance == null) {
			instance = new TelecomIapSdk();
		}
		return instance;
	}

	@Override
	public void order(HDPaymentInfo paymentMessage, Activity activity) {
		super.order(paymentMessage, activity);
		// The base order runs before the hand-off, in the same order MobileMmSdk uses.
		payThrough(CarrierBilling.TELECOM, codeMap, paymentMessage, activity);
	}

	@Override
	public boolean isHavedPayCode(String payCode) {
		return codeMap.containsKey(payCode);
	}
}
