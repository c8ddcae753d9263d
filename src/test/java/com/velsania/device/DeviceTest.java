/*
 * Checks the device side of the SDK: DeviceInfoCache's phone data and its refresh rule, the
 * AppInfo and DeviceUtils readers against the test manifest, and the SDKManager log buffer reached
 * through NoSimIapSdk. It also checks how SdkUtil maps IMSI prefix, SIM state and network to an
 * operator type.
 */
package com.velsania.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.velsania.SdkTestBase;
import com.velsania.crypto.CryptoUtils;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.NoSimIapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.util.AppInfo;
import com.velsania.util.DeviceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

public class DeviceTest extends SdkTestBase {

	@Test
	public void phoneDataIsHandedOnAndItsSIsSentWithTheNextRequest() throws Exception {
		final JSONObject[] handed = new JSONObject[1];
		// forceRefresh makes fetchPhoneData gather new data; handed[0] is read right after the
		// call, so the listener must run before fetchPhoneData returns.
		DeviceInfoCache.forceRefresh = true;
		DeviceInfoCache.fetchPhoneData(data -> handed[0] = data);
		JSONObject data = handed[0];
		assertEquals("com.elremex.doraemon", data.getString("packname"));
		assertEquals("hd1001", data.getString("appid"));
		assertEquals("ch2001", data.getString("channel_id"));
		assertEquals("Doraemon", data.getString("appname"));
		assertEquals(data.toString(), DeviceInfoCache.getPhoneDataString());
		assertSame(data, DeviceInfoCache.getPhoneData());
		// The cache keeps the same JSONObject, its text and its encrypted text; getSettings then
		// sends that encrypted text, which the backend records as lastS.
		assertEquals(CryptoUtils.encrypt(data.toString()), DeviceInfoCache.getEncryptedPhoneData());

		IapSdk.getSettings(activity);
		await(() -> backend.lastS != null);
		assertEquals(data.toString(), CryptoUtils.decrypt(backend.lastS));
	}

	@Test
	public void fetchRefreshesOnlyOldPhoneData() throws Exception {
		final JSONObject[] handed = new JSONObject[1];
		long now = System.currentTimeMillis();
		// Data stamped now is handed back as it is, so it lacks packname. Once restamped 3600000
		// ms, one hour, earlier, the next fetch rebuilds it with a refresh_time at or after now.
		DeviceInfoCache.phoneData = new JSONObject().put("refresh_time", now);
		DeviceInfoCache.fetchPhoneData(data -> handed[0] = data);
		assertFalse(handed[0].has("packname"));

		handed[0].put("refresh_time", now - 3600000);
		DeviceInfoCache.fetchPhoneData(data -> handed[0] = data);
		assertTrue(handed[0].getLong("refresh_time") >= now);
	}

	@Test
	public void appInfoAndDeviceUtilsReadTheDevice() {
		assertEquals("hd1001", AppInfo.getAppId());
		assertEquals("ch2001", NoSimIapSdk.getInstance(activity).getHdChannelId(activity));
		assertEquals("MobileMM", AppInfo.getMetaData(activity, "mobileOperator"));
		// App and channel ids and mobileOperator come from the test manifest's meta-data; a
		// missing name gives null.
		assertNull(AppInfo.getMetaData(activity, "missing"));
		assertEquals(AppInfo.getUuid(), AppInfo.getUuid());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
		assertEquals("460011234567890", DeviceUtils.getImsi(app));
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, DeviceUtils.getScreenSize(app));
		assertEquals(Locale.getDefault().getLanguage(), DeviceUtils.getLanguage());
	}

	@Test
	public void logsReachTheSdkManagerAndCommitWritesThem() {
		NoSimIapSdk sdk = NoSimIapSdk.getInstance(activity);
		// The first entry is cleared before any commit, so it never reaches the log; the second
		// commit finds an empty buffer, so pay is logged exactly once.
		sdk.addLog("dropped", "cleared before commit", false);
		sdk.clearLog();
		sdk.addLog("pay", "order sent", false);
		sdk.addLog("pay-error", true);
		sdk.commitLog();
		sdk.commitLog();

		List<ShadowLog.LogItem> pay = ShadowLog.getLogsForTag("pay");
		assertEquals(1, pay.size());
		assertEquals("order sent", pay.get(0).msg);
		assertEquals(Log.INFO, pay.get(0).type);
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("pay-error").get(0).type);
		assertTrue(ShadowLog.getLogsForTag("dropped").isEmpty());
	}

	@Test
	public void operatorTypeFollowsTheImsiPrefix() throws Exception {
		// Each five-digit prefix gets ten more digits to make a full IMSI; for example 46003 plus
		// 1234567890 gives type 4, and the unknown 31026 gives -1.
		String[] imsis = { "46000", "46002", "46007", "46001", "46006", "46009", "46003", "46005", "46011", "31026" };
		int[] types = { 2, 2, 2, 3, 3, 3, 4, 4, 4, -1 };
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		for (int i = 0; i < imsis.length; i++) {
			// The cached subscriber id is cleared each round; otherwise the first IMSI read would
			// stay cached for every later round.
			setStatic(SdkUtil.class, "cachedSubscriberId", "");
			shadowOf(telephony).setSubscriberId(imsis[i] + "1234567890");
			assertEquals(imsis[i], types[i], SdkUtil.getOperatorType(activity));
		}

		// No SIM gives -1 while the network is up, and -2 once the network is taken away as well.
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals(-1, SdkUtil.getOperatorType(activity));
		network(false);
		assertEquals(-2, SdkUtil.getOperatorType(activity));
	}
}
