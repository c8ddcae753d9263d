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
	
    private Activity activity2;
    
    private static NoSimIapSdk instance3;
    
    public static NoSimIapSdk getInstance(Activity a) {
        if (instance3 == null) {
            instance3 = new NoSimIapSdk(a);
        }
        return instance3;

    }
    private NoSimIapSdk(Activity a)
    {
        this.activity2 = a;
    }
    
	@Override 
	public final void order(HDPaymentInfo paymentMessage, Activity a)
	{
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
	public final void setAccount(String a)
	{
	}
	@Override
	public final void destory()
	{
		super.destory();
	}
	@Override
	public final boolean isHavedPayCode(String a)
	{
		return false;
	}
}
