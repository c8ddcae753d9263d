/*
 * Handles the server's reply to a billing-response upload, using the same test as
 * OrderLogCallback: success only for a JSON "code" equal to 1. On any other outcome, the response
 * JSON is encrypted and appended locally through saveLog. This matches what uploadReturnMsg stores
 * when offline.
 */
package com.velsania.iapsdk;

import android.util.Log;

import com.velsania.crypto.CryptoUtils;
import com.velsania.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ReturnMsgCallback implements ResponseCallback {

    final IapSdk iapSdk;

    /**
     * 计费响应
     */
    final JSONObject returnMsg;

    ReturnMsgCallback(IapSdk sdk, JSONObject returnMsg) {

	this.iapSdk = sdk;
	this.returnMsg = returnMsg;
    }

    @Override
    public final void onResponse(Object object) {
	boolean isSucess = false;
	if (object != null) {
	    Log.i("IAPSdk", "sendReturnMsgForNetWorkConnected objectData:" + object.toString());

	    try {
		JSONObject jsonobject = new JSONObject(object.toString());
		int result = 0;
		if (!jsonobject.isNull("code")) {
		    result = jsonobject.getInt("code");
		}
		// A null, non-JSON or codeless reply leaves isSucess false and leads to a local save.
		if (result == 1) {
		    isSucess = true;
		}

	    } catch (JSONException e) {
		isSucess = false;
	    }

	}
	if (!isSucess) {
	    // save data when the upload did not succeed
	    iapSdk.saveLog(new String[] { CryptoUtils.encrypt(returnMsg.toString()) });

	}

    }
}
