package com.velsania.iapsdk;

import android.content.Intent;
import android.view.animation.Animation;

import com.velsania.iapsdk.autologin.SdkUtil;

	/**
	 * On animation end, reads the target class name from the string resource "g_class_name",
	 * starts that activity, and finishes the splash so Back does not return to it. The other two
	 * callbacks do nothing.
	 */
	final class SplashAnimationListener implements Animation.AnimationListener {
		final SplashActivity activity;
		SplashAnimationListener(SplashActivity splashActivity)
		{
		 this.activity = splashActivity;   
		}
	    @Override
	    public final void onAnimationEnd(Animation animation) {
			String classNameString = activity.context.getString(SdkUtil.getResourceId(activity.context, "string",
					"g_class_name"));
			Intent intent = new Intent();
			intent.setClassName(activity.context, classNameString);
			activity.startActivity(intent);
			activity.finish();			
						
	    }

	    @Override
	    public final void onAnimationRepeat(Animation animation) {			
	    }

	    @Override
	    public final void onAnimationStart(Animation animation) {
	    	
	    }
	    }
