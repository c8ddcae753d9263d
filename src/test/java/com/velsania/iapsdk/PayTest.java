/*
 * Drives purchases through the SDK and checks what reaches the listener, the test backend and the
 * screen. For each operator type, the SDK picks a carrier class and places an order, and the
 * backend must then hold both the order's return value and its log. A paid answer must reach the
 * listener. An unknown point or a missing SIM must fail with a fail code, and the game's buy
 * button must pay and toast the answer.
 */
package com.velsania.iapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elremex.doraemon.DoraActivity;
import com.elremex.doraemon.R;
import com.unicom.dcLoader.Utils;
import com.velsania.SdkTestBase;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.mm.MobileMmSdk;
import com.velsania.iapsdk.telecom.TelecomIapSdk;
import com.velsania.iapsdk.wostore.WoStorePayment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import carrier.billing.CarrierBilling;

public class PayTest extends SdkTestBase {

	@Test
	public void eachCarrierOrdersAndReportsToTheBackend() throws Exception {
		// Indexed by operator type, so index 0 is unused. Types 1 and 2 both expect MobileMmSdk,
		// and type 3, for example, expects WoStorePayment.
		Class<?>[] carriers = { null, MobileMmSdk.class, MobileMmSdk.class, WoStorePayment.class, TelecomIapSdk.class };
		for (int type = 1; type <= 4; type++) {
			// Clears the static instance so that each pass builds its SDK for the new type instead
			// of keeping the previous pass's one.
			setStatic(IapSdk.class, "instance", null);
			IapSdk sdk = initSdk(type);
			assertEquals(carriers[type], sdk.getClass());

			final Answer answer = order(sdk, "2");
			// The answer and the backend report arrive asynchronously, so both must be present
			// before the assertions run.
			await(() -> answer.result != null && backend.returnValues.containsKey(answer.result.get("orderId")));
			assertEquals(Integer.valueOf(0), answer.failCode);
			String orderId = answer.result.get("orderId");
			assertEquals(answer.result.get("result"), backend.returnValues.get(orderId));
			// Nothing in this test sets a carrier to paid, so the answer is "not paid", yet the
			// fail code is still 0 and the order is still reported.
			assertTrue(answer.result.get("result").endsWith("not paid"));

			// The logged order must carry point 2's fee, detail, cp parameters and app id.
			JSONObject payOrder = awaitOrderLog(orderId);
			assertEquals("2", payOrder.getString("payCode"));
			assertEquals("400", payOrder.getString("fee"));
			assertEquals("one extra life", payOrder.getString("feeDetail"));
			assertEquals("cp-2", payOrder.getString("cpParams"));
			assertEquals("hd1001", payOrder.getString("appId"));
		}
	}

	@Test
	public void paidAnswerReachesTheListenerAndInitCallback() throws Exception {
		final AtomicBoolean initDone = new AtomicBoolean();
		IapSdk sdk = IapSdk.init(activity, 1, success -> initDone.set(success));
		// Asserted straight after init, so the init callback must have run before init returned.
		assertTrue(initDone.get());
		// Pay codes become available later than init, so ordering before this wait could find no
		// point 1.
		await(() -> sdk.isHavedPayCode("1"));

		CarrierBilling.MOBILE.setPaid(true);
		Answer answer = order(sdk, "1");
		assertTrue(answer.paid);
		assertNull(answer.failCode);
		// The answer is the carrier name, the pay code and "paid", so point 1 must resolve to pay
		// code mm30000001 under type 1.
		assertEquals("mobile mm30000001 paid", answer.result.get("result"));
	}

	@Test
	public void pointTheMapLacksFailsWithoutAnOrder() throws Exception {
		IapSdk sdk = initSdk(4);
		assertFalse(sdk.isHavedPayCode("99"));
		Answer answer = order(sdk, "99");
		assertEquals(Integer.valueOf(-2), answer.failCode);
		// Gives any asynchronous order log time to arrive, so the empty check means that no order
		// was placed, not just that none arrived yet.
		Thread.sleep(200);
		assertTrue(backend.orderLogs.isEmpty());
	}

	@Test
	public void noSimOrderFails() {
		Answer answer = order(NoSimIapSdk.getInstance(activity), "1");
		assertEquals(Integer.valueOf(-1), answer.failCode);
		assertFalse(answer.paid);
	}

	@Test
	public void buyButtonPaysThePointTypedAndShowsTheAnswer() throws Exception {
		// Selects operator setting 3, which the first test maps to WoStorePayment. Setting Utils
		// to paid makes the Unicom billing answer paid.
		SdkUtil.setConfigValue("m_PaymentSDK", "3", app, "m_payOperatorSetting");
		Utils.getInstances().setPaid(true);
		DoraActivity game = Robolectric.buildActivity(DoraActivity.class).setup().get();
		await(() -> WoStorePayment.payCodeMap.containsKey("3"));

		((EditText) game.findViewById(R.id.et_payCode_index)).setText("3");
		game.findViewById(R.id.bt_buy).performClick();
		// The toast is "Paid: " followed by the carrier answer: name "unicom", pay code wo90000003
		// for point 3, and "paid".
		assertEquals("Paid: unicom wo90000003 paid", ShadowToast.getTextOfLatestToast());
	}
}
