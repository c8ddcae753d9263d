/*
 * Completes an order-log upload that SdkUtil.uploadOrderLogs starts. A reply with code 1 empties
 * the original log, and any non-null reply deletes the temporary copy that was sent. In every case
 * it then calls the finish listener, so that another upload may begin.
 */
package com.velsania.iapsdk.autologin;

import com.velsania.util.ResponseCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploadCallback implements ResponseCallback {
    final File logFile;
    final File tempFile;
    final FinishListener callback;

    LogUploadCallback (File logFile, File tempFile, FinishListener callback) {
        this.logFile = logFile;
        this.tempFile = tempFile;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        if (obj != null) {
            String result = obj.toString();
            try {
                JSONObject rootJSObj = new JSONObject(result);
                // For any other code the log keeps its contents and is sent again by the next
                // upload.
                if(!rootJSObj.isNull("code") && rootJSObj.getInt("code") == 1) {
                    // 清空日志文件内容
                    SdkUtil.clearFileContent(logFile);
                }
                tempFile.delete();
            } catch (JSONException e) {
                tempFile.delete();
            }
        }
        // This runs for every reply, including null, so the uploading flag is always released; a
        // temp copy left behind is replaced by the next copyToTempFile.
        callback.onFinish();
    }
}
