package com.velsania.iapsdk.listener;

/**
 * 退出回调接口
 */
public interface IAPSdkExitCallBack {
}
