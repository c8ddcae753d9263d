/*
 * Robolectric run that follows the launcher chain: it starts each activity the previous one
 * started until none is started. It then prints the front screen's view tree, clicks Buy and
 * prints the latest toast. It asserts nothing; its output shows how the app starts and what an
 * order answers.
 */
package com.elremex.doraemon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStub;

/**
 * Starts the app in Robolectric as a phone would: the backend stand-in on 127.0.0.1, the launcher intent, the
 * splash screen, then the game activity; prints what the game screen shows and what Buy answers. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendStub backend = BackendStub.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity front = null;
		// Each activity gets one second of main-looper time so delayed posts, such as a splash
		// screen's start of the next activity, can fire; getNextStartedActivity gives null once
		// nothing more was started.
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			front = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("started " + type.getName());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			intent = shadowOf(front).getNextStartedActivity();
		}
		System.out.println("in front: " + front.getClass().getName());
		print(front.getWindow().getDecorView().findViewById(android.R.id.content), "");
		front.findViewById(R.id.bt_buy).performClick();
		// The order's answer may arrive after background work, so the looper runs again before the
		// toast is read; the text is null if no toast showed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("after Buy, the toast says: " + ShadowToast.getTextOfLatestToast());
		backend.stop();
	}

	/**
	 * Prints one line per view, indented two spaces per depth, with its id name if it has one and
	 * text and hint for text views.
	 */
	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line += " text=\"" + text.getText() + "\"" + (text.getHint() == null ? "" : " hint=\"" + text.getHint() + "\"");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
