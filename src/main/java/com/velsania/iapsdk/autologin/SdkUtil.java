/*
 * Shared helpers for the autologin flow and the payment SDKs. They cover encrypted preference
 * storage, where setConfigValue encrypts through CryptoUtils and getConfigValue decrypts. They
 * also cover carrier detection from the SIM subscriber id, reflective resource lookup, and
 * decrypting the order-info stream. The order-log upload is guarded by the uploading flag:
 * uploadOrderLogs sets it to 1, and ResetStateListener clears it once the request ends or fails.
 */
package com.velsania.iapsdk.autologin;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.velsania.SdkStorage;
import com.velsania.WinAdsSDK;
import com.velsania.crypto.CryptoUtils;
import com.velsania.util.AppInfo;
import com.velsania.util.DeviceUtils;
import com.velsania.util.HttpRequest;
import com.velsania.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SdkUtil {
    public static String TAG = "SDKUtil";
    /**
     * 0 means idle and 1 means an upload is in flight; it is cleared only through
     * ResetStateListener.onFinish.
     */
    static int uploading = 0;
    /**
     * Stays empty until a non-empty subscriber id is read; after that it is reused for the rest of
     * the process and never re-read.
     */
    private static String cachedSubscriberId = "";

    // Carrier guessed from the IMSI, unless a stored payment SDK setting names a supported operator
    public static int getOperatorType(Activity activity) {
        // Only SIM_STATE_READY counts as ready; any other state goes to the network-availability
        // branch.
        boolean simStateReady = false;
        switch (((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                simStateReady = true;
                break;
        }

        int operatorType = -1;
        if (simStateReady) {
            String subscriberId = !TextUtils.isEmpty(cachedSubscriberId) ? cachedSubscriberId : ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            cachedSubscriberId = TextUtils.isEmpty(subscriberId)?"":subscriberId;
            // The subscriber id is cut to at most 15 characters before its prefix is checked.
            cachedSubscriberId = cachedSubscriberId.length() > 15 ? cachedSubscriberId.substring(0,15) : cachedSubscriberId;

            if (!TextUtils.isEmpty(cachedSubscriberId)) {
                if (cachedSubscriberId.startsWith("46000") || cachedSubscriberId.startsWith("46002") ||
                        cachedSubscriberId.startsWith("46007")) {
                    // All three metadata names give 2, so the metadata only has to be non-empty;
                    // if it is missing, these prefixes leave the result at -1.
                    String name = AppInfo.getMetaData(activity, "mobileOperator");
                    if (!TextUtils.isEmpty(name)) {
                        if ("MobileBase".equals(name)) {
                            operatorType = 2;
                        } else if ("MobileMM".equals(name)) {
                            operatorType = 2;
                        } else {
                            operatorType = 2;
                        }
                    }
                } else if (cachedSubscriberId.startsWith("46001") || cachedSubscriberId.startsWith("46006") ||
                        cachedSubscriberId.startsWith("46009")) {
                    operatorType = 3;
                } else if (cachedSubscriberId.startsWith("46003") || cachedSubscriberId.startsWith("46011") || cachedSubscriberId.startsWith("46005")) {
                    operatorType = 4;
                }
            }
        } else {
            // Without a ready SIM, the result is -1 when a network is available and -2 when none
            // is.
            if (NetworkUtils.isNetworkAvailable()) {
                operatorType = -1;
            } else {
                operatorType = -2;
            }
        }

        // A stored m_PaymentSDK setting overrides the SIM result, but only if it parses as a
        // number that WinAdsSDK.operatorList contains. For example, a stored "3" with 3 in the
        // list returns 3 whatever the SIM says. A missing or non-numeric setting stays -1.
        int sdkOperatorType = -1;
        try {
            sdkOperatorType = Integer.parseInt(getConfigValue("m_PaymentSDK", "-1", activity, "m_payOperatorSetting"));
        } catch (NumberFormatException e) {
        }

        if (!WinAdsSDK.operatorList.contains(sdkOperatorType)) {
            return operatorType;
        }
        return sdkOperatorType;
    }

    /**
     * Finds the nested class of <package>.R whose name after '$' equals type, for example
     * "drawable". It then returns that class's static int field idName, or 0 if the class or field
     * is missing or any reflection step throws.
     */
    public static int getResourceId(Context context, String type, String idName) {
        int ret = 0;
        String packageName = context.getPackageName();
        try {
            Class[] classes = Class.forName(packageName + ".R").getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                ret = desireClass.getField(idName).getInt(desireClass);
            }
        } catch (Exception e) {
            Log.e("SDKUtil", "获取资源文件失败!");
        }
        return ret;
    }

    /**
     * Reads the whole stream in 1024-byte chunks, turns the bytes into text with the platform
     * default charset, and decrypts it. Any exception returns "", and the stream is closed on
     * every path, so callers cannot reuse it.
     */
    public static String readDecodedStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            inputStream.close();
            return CryptoUtils.decrypt(new String(result));
        } catch (Exception e) {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getConfigValue(String key, String defaultValue, Context context, String sharedName) {
        // The default is encrypted first so that a missing key goes through the same decrypt step
        // as a stored value.
        defaultValue = CryptoUtils.encrypt(defaultValue);

        String value = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
        return CryptoUtils.decrypt(value);
    }

    /**
     * Appends "&key=value" for each entry with no encoding, so the result starts with '&' and an
     * empty map gives "". For example, {a=1} gives "&a=1". Entry order follows the map's iteration
     * order.
     */
    public static String buildQueryString(Map hashMap) {
        String result = "";
        Set<Map.Entry> entrySet = hashMap.entrySet();
        for (Map.Entry entry : entrySet) {
            result = result + "&" + entry.getKey() + "=" + entry.getValue();
        }
        return result;
    }

    /**
     * Returns at once; each call starts a new thread that fills the pay-code maps in the
     * background.
     */
    public static void parseOrderInfoAsync(Activity activity, InputStream inputStream) {
        OrderInfoReader orderInfoReader = new OrderInfoReader(inputStream, activity);
        Thread readThread = new Thread(orderInfoReader);
        readThread.start();
    }

    public static void uploadOrderLogs(Context context) {
        // Does nothing while an upload is in flight or when SdkStorage has no order log file.
        if (uploading == 0 && SdkStorage.orderLogFile!= null) {
            uploading = 1;
            File orderFile = SdkStorage.orderLogFile;
            ResetStateListener resetStateListener = new ResetStateListener();

            // An empty log releases the flag at once without sending a request.
            if (orderFile == null || orderFile.length() <= 0) {
                resetStateListener.onFinish();
            } else {
                FileInputStream fis = null;
                // The upload reads from a copy, and LogUploadCallback deletes that copy after the
                // reply.
                File tmpFile = copyToTempFile(orderFile);
                try {
                    fis = new FileInputStream(tmpFile);
                    // The buffer is sized from the copy's length cast to int and filled by a
                    // single read call.
                    byte[] buffer = new byte[(int) tmpFile.length()];
                    fis.read(buffer);

                    String logContent = new String(buffer);
                    HashMap hashMap = new HashMap();
                    String s = getConfigValue("s", "", context, "config");
                    try {
                        // The log text is fully URL-encoded, unlike "s", which only has '+'
                        // escaped.
                        logContent = URLEncoder.encode(logContent, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    hashMap.put("s", s.replace("+", "%2B"));
                    hashMap.put("logs", logContent);
                    new HttpRequest("https://api.payservice.example/index.php?r=order/batchadd&nogame=1", buildQueryString(hashMap),
                            "POST", new LogUploadCallback(orderFile, tmpFile, resetStateListener)).execute();
                } catch (Exception e2) {
                    // Any failure before the request is sent releases the flag and deletes the
                    // copy, so a later call can retry.
                    resetStateListener.onFinish();
                    tmpFile.delete();
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opening a FileWriter without append mode truncates the file to zero length; appending ""
     * writes nothing more.
     */
    public static void clearFileContent(File file) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.append("");
        } catch (IOException e) {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally  {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * The copy always has the fixed name tempOrder.log next to the source, and an existing copy is
     * replaced. On an IOException the copy is deleted but the File is still returned, so the
     * caller's FileInputStream fails and goes to its catch block.
     */
    private static File copyToTempFile(File file) {
        File tempFile = new File(file.getParentFile().getAbsolutePath(), "tempOrder.log");
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if(tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(tempFile);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (inChannel != null) inChannel.close();
                if (fileOutputStream != null) fileOutputStream.close();
                if (outChannel != null) outChannel.close();
            } catch (IOException e1) {
                e.printStackTrace();
            }
            tempFile.delete();
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
                if (inChannel != null) inChannel.close();
                if (fileOutputStream != null) fileOutputStream.close();
                if (outChannel != null) outChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempFile;
    }

    /**
     * Joins the part of the package id before its first '_' to the device IMEI with '_'. For
     * example, package id "123_x" and IMEI "8600" give "123_8600". A null package id returns "".
     */
    public static String getPlatformUserKey(Context context) {
        String appId = AppInfo.getPackageId(context);
        String imei = DeviceUtils.getImei(context);
        if (appId != null) {
            if (appId.contains("_")) {
                String mmAppID = appId.substring(0, appId.indexOf("_"));
                return mmAppID + "_" + imei;
            } else {
                return appId + "_" + imei;
            }
        }
        return "";
    }

    public static void setConfigValue(String key, String value, Context context, String sharedName) {
        // An empty key or value is ignored, leaving any stored value in place, so this method
        // cannot clear a key. commit writes the value synchronously.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            value = CryptoUtils.encrypt(value);
            context.getSharedPreferences(sharedName, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, value)
                    .commit();
        }
    }
}
