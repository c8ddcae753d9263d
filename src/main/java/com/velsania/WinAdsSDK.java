/*
 * Abstract contract every billing back end fulfils: ordering, exit flows, channel id, logging and
 * account setup. operatorList is shared with the code that chooses a back end. destory does
 * nothing by default and isHavedPayCode answers false, so subclasses that hold pay points override
 * the latter.
 */
package com.velsania;

import android.app.Activity;
import android.content.Context;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkBdCallBack;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;

import java.util.Arrays;
import java.util.List;

/**
 * 计费sdk基类
 */
public abstract class WinAdsSDK {

	/**
	 * 支持的运营商类型:移动mm,移动基地,联通,电信
	 */
	public static final List<Integer> operatorList = Arrays.asList(1, 2, 3, 4);

	public abstract void moreGame();

	public abstract void pause();

	public void destory() {
	}

	public abstract void order(HDPaymentInfo paymentMessage, Activity activity);

	public abstract void exit(IAPSdkExitCallBack iapSdkExitCallBack);

	public abstract void bdExit(IAPSdkBdCallBack iapSdkBdCallBack);

	public abstract String getHdChannelId(Context context);

	public abstract void addLog(String tag, boolean b);

	public abstract void addLog(String tag, String message, boolean b);

	public abstract void clearLog();

	public abstract void commitLog();

	public abstract void setAccount(String account);

	/**
	 * 是否有此计费点
	 */
	public boolean isHavedPayCode(String payCode) {
		return false;
	}
}
