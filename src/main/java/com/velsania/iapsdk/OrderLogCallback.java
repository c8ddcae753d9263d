/*
 * Handles the server's reply to an order-log upload. Success means a JSON reply whose "code" reads
 * as the integer 1. A null reply, text that is not JSON, a missing code (treated as 0) or any
 * other code saves the order's log string locally through saveLog, for a later upload.
 */
package com.velsania.iapsdk;

import android.util.Log;

import com.velsania.util.ResponseCallback;
import com.velsania.iapsdk.order.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderLogCallback implements ResponseCallback {

    /**
     * 订单
     */
    final PayOrder order;

    OrderLogCallback(IapSdk sdk, PayOrder payOrder) {
	this.iapSdk = sdk;
	this.order = payOrder;
    }

    final IapSdk iapSdk;

    @Override
    public final void onResponse(Object object) {
	boolean isSucess = false;
	if (object != null) {
	    Log.i("IAPSdk", "sendOrderInfoForNetWorkConnected objectData:" + object.toString());

	    try {
		JSONObject jsonobject = new JSONObject(object.toString());
		int result = 0;
		// For example, {"code":1} counts as success, while {"code":0} and {} both lead to a local
		// save.
		if (!jsonobject.isNull("code")) {
		    result = jsonobject.getInt("code");
		}
		if (result == 1) {
		    isSucess = true;
		}

	    } catch (JSONException e) {
		isSucess = false;
	    }

	}
	if (!isSucess) {
	    // 上传失败时保存到本地

	    iapSdk.saveLog(new String[] { order.toLogString() });
	}

    }
}
