/*
 * Drives the automatic login flow. autoLogin uses the stored username and password when both exist
 * and otherwise asks the server for a random account. RandUserCallback saves that account and
 * calls authorize, whose reply goes to AccessTokenCallback. Both requests carry the stored "s"
 * value, the package id and the HDAppId metadata. They are sent as POST bodies built by
 * SdkUtil.buildQueryString.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.text.TextUtils;

import com.velsania.iapsdk.Constant;
import com.velsania.util.AppInfo;
import com.velsania.util.HttpRequest;

import java.util.HashMap;

public final class AutoLogin implements Constant {


    public static void autoLogin(Activity activity) {
        final String username = SdkUtil.getConfigValue("username", "", activity, "config");
        final String password = SdkUtil.getConfigValue("password", "", activity, "config");
        // Either value being empty, which is the default when nothing is stored yet, counts as
        // having no account.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            requestRandomUser(activity);
        } else {
            authorize(username, password, activity);
        }
    }

    static void authorize(String name, String pswd, Activity activity) {
        HashMap hashMap = new HashMap();
        // Only '+' is escaped, to "%2B", because buildQueryString does no encoding and a bare '+'
        // would otherwise be read as a space.
        hashMap.put("s", SdkUtil.getConfigValue("s", "", activity, "config").replace("+", "%2B"));
        hashMap.put("username", name);
        hashMap.put("password", pswd);
        hashMap.put("game_id", AppInfo.getMetaData(activity, "HDAppId"));
        hashMap.put("package_id", AppInfo.getPackageId(activity));
        hashMap.put("auto_register", "true");
        new HttpRequest("https://api.payservice.example/index.php?r=auth/authorize", SdkUtil.buildQueryString(hashMap), "POST", new AccessTokenCallback(activity)).execute();
    }

    static void requestRandomUser(Activity activity) {
        HashMap hashMap = new HashMap();
        hashMap.put("s", SdkUtil.getConfigValue("s", "", activity, "config").replace("+", "%2B"));
        hashMap.put("package_id", AppInfo.getPackageId(activity));
        hashMap.put("game_id", AppInfo.getMetaData(activity, "HDAppId"));
        // The current access token is sent even when it is empty.
        hashMap.put("access_token", SdkUtil.getConfigValue("access_token", "", activity, "config"));
        new HttpRequest("https://api.payservice.example/index.php?r=user/rand", SdkUtil.buildQueryString(hashMap), "POST", new RandUserCallback(activity)).execute();
    }
}
