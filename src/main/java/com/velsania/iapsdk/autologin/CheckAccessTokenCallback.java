/*
 * Handles a reply that says whether the stored access token is still valid. Code "1" with a token
 * inside "result" replaces the stored token. Any other code, or a result without a token, starts
 * the full login again through AutoLogin.autoLogin.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.util.Log;

import com.velsania.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckAccessTokenCallback implements ResponseCallback {
    final Activity activity;

    public CheckAccessTokenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        if (obj != null) {
            String result = obj.toString();
            try {
                JSONObject rootObj = new JSONObject(result);
                // A missing code stays "", which is not "1", so the reply is treated as a failed
                // check and triggers a fresh login.
                String code = "";
                if (!rootObj.isNull("code")) {
                    code = rootObj.getString("code");
                }
                if ("1".equals(code)) {
                    // If code is "1" but result is null, nothing is stored and no login is
                    // started.
                    if (!rootObj.isNull("result")) {
                        JSONObject jResult = new JSONObject(rootObj.getString("result"));
                        if (!jResult.isNull("access_token")) {
                            SdkUtil.setConfigValue("access_token", jResult.getString("access_token"), activity, "config");
                        } else {
                            AutoLogin.autoLogin(activity);
                        }
                    }
                } else {
                    AutoLogin.autoLogin(activity);
                }
            } catch (JSONException e) {
                // Parse errors are only logged, so neither the stored token nor the login state
                // changes.
                Log.w("AutoLogin", "Check AccessToken Failed!");
            }
        }
    }
}
