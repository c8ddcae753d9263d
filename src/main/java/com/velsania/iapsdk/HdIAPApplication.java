/*
 * Application subclass that initializes shared SDK storage first, then loads the native library
 * "megjb" and starts the loader SDK with UnicomInitListener. Exceptions from those last two steps
 * are only logged.
 */
package com.velsania.iapsdk;

import android.app.Application;
import android.util.Log;

import com.unicom.dcLoader.Utils;
import com.velsania.SdkStorage;

/**
 * Application
 */

public class HdIAPApplication extends Application {
    @Override
    public void onCreate() {
        SdkStorage.init(this);
        try{
            System.loadLibrary("megjb");
            Utils.getInstances().initSDK(this,new UnicomInitListener(this));
        }catch(Exception ex){
            Log.i(TAG, ex.getMessage());
        }
    }

	private String chaanel;
    private static final String TAG = "HdIAPApplication";
}
