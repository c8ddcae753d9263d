/*
 * Order outcome; PayResultCallback fills orderId and result in the map.
 */
package com.velsania.entity;

import java.util.HashMap;

/**
 * 计费结果监听
 */
public interface PaymentListener {
	void onPaySuccess(HashMap<String, String> result);

	void onPayFailed(int code, HashMap<String, String> result);
}
