/*
 * Handles the reply to AutoLogin.requestRandomUser. It saves the issued username and password in
 * the "config" preferences, then calls AutoLogin.authorize with them. That closes the loop back to
 * AccessTokenCallback.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.util.Log;

import com.velsania.util.ResponseCallback;

import org.json.JSONObject;

final class RandUserCallback implements ResponseCallback {
    final Activity activity;

    RandUserCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        if (obj != null) {
            String result = obj.toString();
            String username = "";
            String pswd = "";
            try {
                JSONObject rootObj = new JSONObject(result);
                if (!rootObj.isNull("result")) {
                    JSONObject resJsonObj = new JSONObject(rootObj.getString("result"));
                    if (!resJsonObj.isNull("username")) {
                        username = resJsonObj.getString("username");
                        SdkUtil.setConfigValue("username", username, activity, "config");
                    }
                    if (!resJsonObj.isNull("password")) {
                        // The password is read as an integer and stored as its decimal text, so
                        // 123456 becomes "123456". A non-numeric password throws here after the
                        // username is already saved, and authorize is then skipped.
                        pswd = "" + resJsonObj.getInt("password");
                        SdkUtil.setConfigValue("password", pswd, activity, "config");
                    }
                    // A missing username or password is passed as "", since the matching field was
                    // never set.
                    AutoLogin.authorize(username, pswd, activity);
                }
            } catch (Exception e) {
                // The broad catch covers both JSON errors and the numeric conversion of the
                // password.
                Log.e("AutoLogin", "Get Username Pwd Failed!");
            }
        }
    }
}
