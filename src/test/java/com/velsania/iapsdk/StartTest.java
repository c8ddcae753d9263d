/*
 * Checks the launch path: the package's launcher intent must name SplashActivity. After a second
 * of main-looper time, the splash must have started DoraActivity and be finishing.
 */
package com.velsania.iapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elremex.doraemon.DoraActivity;
import com.velsania.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends SdkTestBase {

	@Test
	public void launcherSplashLeadsToTheGameActivity() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Runs what the splash posted to the main looper within the next second, so a delayed
		// start of the game screen happens before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(DoraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
