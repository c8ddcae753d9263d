package com.velsania.iapsdk.listener;

/**
 * bd_exit回调接口
 */
public interface IAPSdkBdCallBack {
}
