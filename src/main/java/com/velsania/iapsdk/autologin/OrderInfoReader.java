/*
 * Runs on a background thread started by SdkUtil.parseOrderInfoAsync. It decrypts the order-info
 * stream and fills the pay-code maps of three payment SDKs. Each JSON key maps to a '|'-separated
 * string: field 1 goes to MobileMmSdk.codeMap, field 2 to WoStorePayment.payCodeMap and field 3 to
 * TelecomIapSdk.codeMap, while field 0 is not used. Because the maps are written from this thread,
 * other code may see them empty or only partly filled until run returns.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.velsania.iapsdk.mm.MobileMmSdk;
import com.velsania.iapsdk.telecom.TelecomIapSdk;
import com.velsania.iapsdk.wostore.WoStorePayment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;

final class OrderInfoReader implements Runnable {
    final InputStream inputStream;
    final Activity activity;

    OrderInfoReader(InputStream inputStream, Activity activity) {
        this.inputStream = inputStream;
        this.activity = activity;
    }

    @Override
    public void run() {
        String infoStr = SdkUtil.readDecodedStream(inputStream);
        // An empty result, which readDecodedStream also returns on any read or decrypt error,
        // leaves all three maps untouched.
        if (!TextUtils.isEmpty(infoStr)) {
            try {
                JSONObject rootJSObj = new JSONObject(infoStr);
                Iterator<String> keyIt = rootJSObj.keys();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    Object value = rootJSObj.get(key);
                    // For example, "x|a|b" fills the first two maps with "a" and "b" and skips the
                    // third. split drops trailing empty fields, so "x|a||" has length 2 and only
                    // fills MobileMmSdk.codeMap.
                    String [] codeArr = value.toString().split("\\|");
                    if (codeArr != null && codeArr.length >= 2) {
                        MobileMmSdk.codeMap.put(key, codeArr[1]);
                    }
                    if (codeArr != null && codeArr.length >= 3) {
                        WoStorePayment.payCodeMap.put(key, codeArr[2]);
                    }
                    if (codeArr != null && codeArr.length >= 4) {
                        TelecomIapSdk.codeMap.put(key, codeArr[3]);
                    }
                }
            } catch (JSONException e) {
                // This is reached when the decrypted text is not valid JSON, in which case no map
                // entry is written.
                Log.e("SDKUtil", "获取 OrderInfo.dat 配置文件失败!");
            }
        }
    }
}
