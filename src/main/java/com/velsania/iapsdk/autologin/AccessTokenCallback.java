/*
 * Handles the server reply to the authorize request that AutoLogin.authorize sends. When the
 * nested "result" object carries an access_token, it stores that token, plus gameuserid and
 * user_id if present, in the "config" preferences through SdkUtil.setConfigValue. When the result
 * has no token, it calls AutoLogin.requestRandomUser. That request's callback authorizes again, so
 * every reply without a token starts another round of the same loop.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.util.Log;

import com.velsania.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenCallback implements ResponseCallback {
    final Activity activity;

    AccessTokenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        // A null reply changes no stored state and starts no new request.
        if (obj != null) {
            String result = obj.toString();
            try {
                JSONObject rootObj = new JSONObject(result);
                if (!rootObj.isNull("result")) {
                    // The "result" value is read with getString and parsed again, so this works
                    // whether the server sends it as a nested object or as a JSON-encoded string.
                    JSONObject jResult = new JSONObject(rootObj.getString("result"));
                    if (!jResult.isNull("access_token")) {
                        String access_token = jResult.getString("access_token");
                        SdkUtil.setConfigValue("access_token", access_token, activity, "config");
                        if (!jResult.isNull("gameuserid")) {
                            SdkUtil.setConfigValue("gameuserid", jResult.getString("gameuserid"), activity, "config");
                        }
                        if (!jResult.isNull("user_id")) {
                            SdkUtil.setConfigValue("user_id", jResult.getString("user_id"), activity, "config");
                        }
                    } else {
                        AutoLogin.requestRandomUser(activity);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; no retry or fallback request is made.
                Log.w("AutoLogin", "Get AccessToken Failed!");
            }
        }
    }
}
