/*
 * Sends orders through the Unicom SDK object from Utils.getInstances, checking pay points against
 * payCodeMap. getInstance makes one shared instance on first use and runs no init.
 */
package com.velsania.iapsdk.wostore;

import android.app.Activity;

import com.unicom.dcLoader.Utils;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.IapSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联通沃商店计费, 联通sdk在HdIAPApplication中初始化
 */
public final class WoStorePayment extends IapSdk {

	/**
	 * 计费点 -> 联通计费代码,价格,价格说明
	 */
	public static final Map<String, String> payCodeMap = new ConcurrentHashMap<String, String>();

	private static WoStorePayment instance;

	public static WoStorePayment getInstance(Activity activity) {
		if (instance == null) {
			instance = new WoStorePayment();
		}
		return instance;
	}

	@Override
	public void order(HDPaymentInfo paymentMessage, Activity activity) {
		super.order(paymentMessage, activity);
		// Unlike the other carriers, the billing object is fetched from Utils again on every
		// order.
		payThrough(Utils.getInstances(), payCodeMap, paymentMessage, activity);
	}

	@Override
	public boolean isHavedPayCode(String payCode) {
		return payCodeMap.containsKey(payCode);
	}
}
