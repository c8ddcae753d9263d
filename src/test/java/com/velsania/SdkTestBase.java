/*
 * Base for SDK tests that resets the SDK's static state before each test, so no test sees
 * another's singleton, cached IMSI or paid flags. Helpers wait on the main looper for async
 * results, place orders whose answers land in an Answer, find an uploaded order log by decrypting
 * backend entries, and switch the network off and on.
 */
package com.velsania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.unicom.dcLoader.Utils;
import com.velsania.crypto.CryptoUtils;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.entity.PaymentListener;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.BackendStub;
import carrier.billing.CarrierBilling;

/** The app in Robolectric with the backend stand-in; the SDK's singletons start anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected BackendStub backend;
	protected Application app;
	protected Activity activity;
	private NetworkInfo startNetwork;

	@Before
	public void startApp() throws Exception {
		backend = BackendStub.start();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The SDK keeps the chosen operator SDK and the subscriber id in statics, so they are
		// cleared by reflection; an empty cachedSubscriberId lets operatorTypeFollowsTheImsiPrefix
		// see each new IMSI.
		setStatic(IapSdk.class, "instance", null);
		setStatic(SdkUtil.class, "cachedSubscriberId", "");
		CarrierBilling.MOBILE.setPaid(false);
		CarrierBilling.TELECOM.setPaid(false);
		Utils.getInstances().setPaid(false);
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds; fails after 5 seconds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// Idling before each check delivers HttpRequest responses, which are posted to the main
		// looper; the 10 ms sleep lets worker threads advance between checks.
		long end = System.currentTimeMillis() + 5000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** IapSdk.init for the operator type, once the pay points of orderInfo.dat are read. */
	protected IapSdk initSdk(int operatorType) throws Exception {
		final IapSdk sdk = IapSdk.init(activity, operatorType);
		// Pay point 1 becoming known shows orderInfo.dat has been read, so orders placed
		// afterwards can find their codes.
		await(() -> sdk.isHavedPayCode("1"));
		return sdk;
	}

	protected Answer order(IapSdk sdk, String point) {
		Answer answer = new Answer();
		// Pass-through params are cp- plus the point, for example cp-3 for point 3.
		sdk.order(new HDPaymentInfo(point, "cp-" + point, answer), activity);
		return answer;
	}

	/** The order log of that order, once the backend has it. */
	protected JSONObject awaitOrderLog(String orderId) throws Exception {
		final String[] entry = new String[1];
		await(() -> {
			for (String log : backend.orderLogs) {
				// Each backend entry is decrypted and parsed; a later match overwrites an earlier
				// one, so the last entry with that orderId wins.
				if (new JSONObject(CryptoUtils.decrypt(log)).optString("orderId").equals(orderId)) {
					entry[0] = log;
				}
			}
			return entry[0] != null;
		});
		return new JSONObject(CryptoUtils.decrypt(entry[0]));
	}

	/** Takes the network away, or gives back the one the test started with. */
	protected void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call records the starting network, so switching back on restores that
		// NetworkInfo rather than null.
		if (startNetwork == null) {
			startNetwork = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(on ? startNetwork : null);
	}

	/** What the payment listener heard. */
	protected static final class Answer implements PaymentListener {
		public volatile boolean paid;
		/**
		 * failCode stays null until onPayFailed runs; result holds whichever answer came last.
		 */
		public volatile Integer failCode;
		public volatile HashMap<String, String> result;

		@Override
		public void onPaySuccess(HashMap<String, String> result) {
			this.paid = true;
			this.result = result;
		}

		@Override
		public void onPayFailed(int code, HashMap<String, String> result) {
			this.failCode = code;
			this.result = result;
		}
	}
}
