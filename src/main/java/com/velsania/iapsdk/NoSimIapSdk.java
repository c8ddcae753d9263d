/*
 * SDK singleton used when no SIM card is present. Every order fails at once with code -1 and the
 * result "SIM卡不存在", with no upload or logging. isHavedPayCode is always false, and setAccount does
 * nothing, so no auto-login runs. The remaining methods defer to IapSdk.
 */
package com.velsania.iapsdk;

import android.app.Activity;
import android.content.Context;

import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;

import java.util.HashMap;

/**
 * 无Sim卡实现类
 */
public final class NoSimIapSdk extends IapSdk {
	
    private Activity activity;
    
    private static NoSimIapSdk instance;
    
    /**
     * The first activity is kept. Activities passed on later calls are ignored.
     */
    public static NoSimIapSdk getInstance(Activity activity) {
        if (instance == null) {
            instance = new NoSimIapSdk(activity);
        }
        return instance;

    }
    private NoSimIapSdk(Activity activity)
    {
        this.activity = activity;
    }
    
	@Override 
	public final void order(HDPaymentInfo paymentMessage, Activity activity)
	{
		// The failure is reported through the payment's own listener before returning, so callers
		// get a result even without a SIM.
		HashMap<String, String> orderResult = new HashMap<String, String>();
		orderResult.put("result", "SIM卡不存在");
		paymentMessage.getPaymentListener().onPayFailed(-1, orderResult);
		
	}
	@Override
	public final void exit(IAPSdkExitCallBack iapSdkExitCallBack)
	{
		super.exit(iapSdkExitCallBack);
	}
	@Override
	public final String getHdChannelId(Context context)
	{
		return super.getHdChannelId(context);
	}
	@Override
	public final void moreGame()
	{
		super.moreGame();
	}
	@Override
	public final void addLog(String tag, boolean b)
	{
		super.addLog(tag, b);
	}
	@Override
	public final void addLog(String tag, String message, boolean b)
	{
		super.addLog(tag, message, b);
	}
	@Override
	public final void clearLog()
	{
		super.clearLog();
	}
	@Override
	public final void commitLog()
	{
		super.commitLog();
	}
	@Override
	public final void setAccount(String account)
	{
	}
	@Override
	public final void destory()
	{
		super.destory();
	}
	@Override
	public final boolean isHavedPayCode(String payCode)
	{
		return false;
	}
}
