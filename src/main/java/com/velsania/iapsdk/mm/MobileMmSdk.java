/*
 * Sends orders through the mobile carrier's billing, looking pay points up in codeMap. The
 * instance is made once and shared. Every getInstance call inits the carrier billing again and
 * reports that init's outcome to the given callback, if there is one.
 */
package com.velsania.iapsdk.mm;

import android.app.Activity;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.listener.IAPSdkInitCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import carrier.billing.CarrierBilling;

/**
 * 移动MM和移动基地计费
 */
public final class MobileMmSdk extends IapSdk {

	/**
	 * 计费点 -> 移动计费代码,价格,价格说明
	 */
	public static final Map<String, String> codeMap = new ConcurrentHashMap<String, String>();

	private static MobileMmSdk instance;

	public static MobileMmSdk getInstance(Activity activity) {
		return getInstance(activity, null);
	}

	/**
	 * 初始化移动计费sdk, 完成时通知callback
	 */
	public static MobileMmSdk getInstance(Activity activity, final IAPSdkInitCallBack callback) {
		if (instance == null) {
			instance = new MobileMmSdk();
		}
		// The init runs even when the instance already existed; a null callback just means nobody
		// hears the outcome.
		CarrierBilling.MOBILE.init(activity, new CarrierBilling.Listener() {
			@Override
			public void onResult(boolean ok, String answer) {
				if (callback != null) {
					callback.onInitFinished(ok);
				}
			}
		});
		return instance;
	}

	@Override
	public void order(HDPaymentInfo paymentMessage, Activity activity) {
		// The base order runs first, then payThrough hands the order to the carrier together with
		// this class's map.
		super.order(paymentMessage, activity);
		payThrough(CarrierBilling.MOBILE, codeMap, paymentMessage, activity);
	}

	@Override
	public boolean isHavedPayCode(String payCode) {
		return codeMap.containsKey(payCode);
	}
}
