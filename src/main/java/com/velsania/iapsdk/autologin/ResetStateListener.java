/*
 * Finish listener for order-log uploads: it resets SdkUtil.uploading to 0 so that uploadOrderLogs
 * may start the next upload.
 */
package com.velsania.iapsdk.autologin;

final class ResetStateListener implements FinishListener {

    @Override
    public void onFinish() {
        SdkUtil.uploading = 0;
    }
}
