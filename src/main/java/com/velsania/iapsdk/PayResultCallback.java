/*
 * Turns a carrier's answer into the SDK's result. The game's listener hears first, then the same
 * answer is sent to the backend as a JSON return message keyed by the order id.
 */
package com.velsania.iapsdk;

import com.velsania.entity.HDPaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import carrier.billing.CarrierBilling;

/**
 * 运营商计费结果: 通知计费监听并上传计费响应
 */
final class PayResultCallback implements CarrierBilling.Listener {
	final IapSdk iapSdk;
	final HDPaymentInfo paymentMessage;
	final String orderId;

	PayResultCallback(IapSdk sdk, HDPaymentInfo paymentMessage, String orderId) {
		this.iapSdk = sdk;
		this.paymentMessage = paymentMessage;
		this.orderId = orderId;
	}

	@Override
	public final void onResult(boolean paid, String answer) {
		HashMap<String, String> orderResult = new HashMap<String, String>();
		orderResult.put("orderId", orderId);
		orderResult.put("result", answer);
		if (paid) {
			paymentMessage.getPaymentListener().onPaySuccess(orderResult);
		} else {
			// Every failure reports code 0; the carrier's text under result is the only detail.
			paymentMessage.getPaymentListener().onPayFailed(0, orderResult);
		}
		JSONObject returnMsg = new JSONObject();
		try {
			returnMsg.put("exorderno", orderId);
			returnMsg.put("returnvalue", answer);
		} catch (JSONException e) {
		}
		iapSdk.uploadReturnMsg(returnMsg);
	}
}
