/*
 * Signals, with no data, that a step in the autologin package has finished.
 */
package com.velsania.iapsdk.autologin;

interface FinishListener {
    void onFinish();
}
