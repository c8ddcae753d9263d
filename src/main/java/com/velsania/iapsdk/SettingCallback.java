/*
 * Parses the remote settings reply and saves its operator settings. "result" is read as a string
 * and parsed again, so it works whether the server sends a nested object or a JSON string. Its
 * "setting" text goes to IapSdk.saveSettingsFromJson. Any parse failure is ignored, leaving the
 * stored settings unchanged.
 */
package com.velsania.iapsdk;

import android.app.Activity;

import com.velsania.util.ResponseCallback;

import org.json.JSONObject;

/**
 * 游戏配置请求回调
 */

final class SettingCallback implements ResponseCallback {
    final Activity activity;
    
    SettingCallback(Activity activity)
    {
     this.activity = activity;   
    }
    
    @Override
    public final void onResponse(Object o) {
	        if (o != null) {
                String response = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("result")) {

                        JSONObject jsonObject_result = new JSONObject(
                                jsonObject.getString("result"));                        
                        
                        // Without "setting", nothing is saved, which keeps the defaults stored by
                        // init0.
                        if (!jsonObject_result.isNull("setting")) {
                            String setting = jsonObject_result
                                    .getString("setting");
                            
                            IapSdk.saveSettingsFromJson(activity, setting);
                        }
                    }
                } catch (Exception ex) {
                }

            }
    }
}
