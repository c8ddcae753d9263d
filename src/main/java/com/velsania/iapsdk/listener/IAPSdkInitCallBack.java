/*
 * Told when the carrier SDK's init answers, with whether it succeeded.
 */
package com.velsania.iapsdk.listener;

/**
 * 初始化回调接口
 */
public interface IAPSdkInitCallBack {
	void onInitFinished(boolean success);
}
