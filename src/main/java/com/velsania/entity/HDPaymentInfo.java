/*
 * Immutable order request: pay point, pass-through params and the listener PayResultCallback later
 * calls with the outcome.
 */
package com.velsania.entity;

/**
 * 计费信息: 计费点, 透传参数和计费结果监听
 */
public final class HDPaymentInfo {
	private final String code;
	private final String cpParams;
	private final PaymentListener paymentListener;

	public HDPaymentInfo(String code, String cpParams, PaymentListener paymentListener) {
		this.code = code;
		this.cpParams = cpParams;
		this.paymentListener = paymentListener;
	}

	public String getCode() {
		return code;
	}

	public String getCpParams() {
		return cpParams;
	}

	public PaymentListener getPaymentListener() {
		return paymentListener;
	}
}
