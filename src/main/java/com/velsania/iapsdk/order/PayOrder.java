/*
 * Order record whose fields serialize to one flat JSON object. toLogString encrypts that JSON, so
 * it can be stored or uploaded as a single order-log entry.
 */
package com.velsania.iapsdk.order;

import com.velsania.crypto.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计费订单
 */
public final class PayOrder {
	public String orderId;
	public String payCode;
	public String fee;
	public String money;
	public String feeDetail;
	public String cpParams;
	public String appId;
	public String channelId;
	public String gameUserId;
	public String userId;
	public String userName;
	public String createTime;
	public String payTime;
	public String state;

	@Override
	public String toString() {
		// JSONObject.put with a null value removes the key, so fields not yet set are simply
		// absent from the text.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId).put("payCode", payCode).put("fee", fee).put("money", money)
					.put("feeDetail", feeDetail).put("cpParams", cpParams).put("appId", appId)
					.put("channelId", channelId).put("gameUserId", gameUserId).put("userId", userId)
					.put("userName", userName).put("createTime", createTime).put("payTime", payTime)
					.put("state", state);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/**
	 * 加密的订单json, 作为计费日志的一项
	 */
	public String toLogString() {
		return CryptoUtils.encrypt(toString());
	}
}
