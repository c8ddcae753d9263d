/*
 * Splash screen whose layout and view are looked up by resource name. It runs a 500 ms alpha
 * animation from 1 to 1, which shows no fade and acts only as a timer. When that ends,
 * SplashAnimationListener opens the game's activity.
 */
package com.velsania.iapsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.velsania.iapsdk.autologin.SdkUtil;

/**
 * 闪动activity
 */
public class SplashActivity extends Activity {
	private LinearLayout ll_hodo_egame_splash;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = SplashActivity.this;
		setContentView(SdkUtil.getResourceId(context, "layout",
				"hodo_egame_splash"));

		ll_hodo_egame_splash = findViewById(SdkUtil
				.getResourceId(context, "id", "ll_hodo_egame_splash"));

		Animation animation = new AlphaAnimation(1f, 1f);

		animation.setDuration(500);
		// Keeps the final state so the view does not flicker when the animation ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new SplashAnimationListener(this));

		ll_hodo_egame_splash.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
