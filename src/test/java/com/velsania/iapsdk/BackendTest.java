/*
 * Checks the SDK's traffic with BackendStub: stored settings that pick the operator, order logs
 * kept in orderLog.dat while uploads fail and sent later, and account login with token reuse and a
 * random-user fallback. The helpers read the log file as comma-separated encrypted entries and
 * read the config store.
 */
package com.velsania.iapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsania.SdkStorage;
import com.velsania.SdkTestBase;
import com.velsania.crypto.CryptoUtils;
import com.velsania.iapsdk.autologin.SdkUtil;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BackendTest extends SdkTestBase {

	@Test
	public void settingsFromTheBackendAreStoredAndPickTheOperator() throws Exception {
		// getOperatorType then answers 4, the stored m_PaymentSDK value; the wait is on
		// m_DisablePayment because it shows the settings were stored.
		backend.setting = "{\"m_DisablePayment\":\"true\",\"m_PaymentSDK\":\"4\"}";
		IapSdk.getSettings(activity);
		await(() -> IapSdk.readBooleanSetting("m_DisablePayment", activity));
		assertEquals(4, SdkUtil.getOperatorType(activity));
	}

	@Test
	public void logsSavedWithoutNetworkAreUploadedByTheNextOrder() throws Exception {
		IapSdk sdk = initSdk(3);
		network(false);
		Answer offline = order(sdk, "1");
		// One offline order leaves two saved entries: the encrypted order with orderId and the
		// return message with exorderno, both for the same id.
		await(() -> savedLogs().split(",").length == 2);
		String[] saved = savedLogs().split(",");
		String orderId = offline.result.get("orderId");
		assertTrue(decryptEach(savedLogs()).contains("\"orderId\":\"" + orderId));
		assertTrue(decryptEach(savedLogs()).contains("\"exorderno\":\"" + orderId));
		assertTrue(backend.orderLogs.isEmpty());

		network(true);
		order(sdk, "2");
		// Back online, the next order uploads both saved entries plus its own, three in all, and
		// empties the file.
		await(() -> backend.orderLogs.size() == 3 && savedLogs().isEmpty());
		assertTrue(backend.orderLogs.contains(saved[0]));
		assertTrue(backend.orderLogs.contains(saved[1]));
	}

	@Test
	public void logsThatCannotBeCopiedForUploadStayAndGoWithALaterOrder() throws Exception {
		IapSdk sdk = initSdk(3);
		network(false);
		order(sdk, "1");
		await(() -> savedLogs().split(",").length == 2);
		String saved = savedLogs();
		// A directory inside tempOrder.log stops the saved logs from being copied for upload.
		// Order 2's return value still reaches the backend, but the file is left as it was; once
		// the directory is gone, order 3 empties it.
		File busy = new File(SdkStorage.orderLogFile.getParentFile(), "tempOrder.log/busy");
		assertTrue(busy.mkdirs());

		network(true);
		order(sdk, "2");
		await(() -> backend.returnValues.size() == 1);
		assertEquals(saved, savedLogs());

		assertTrue(busy.delete() && busy.getParentFile().delete());
		order(sdk, "3");
		await(() -> savedLogs().isEmpty());
	}

	@Test
	public void uploadsTheBackendDoesNotTakeAreSaved() throws Exception {
		IapSdk sdk = initSdk(4);
		// With the backend stopped, the order's log and return message are saved with the same
		// orderId and result the listener heard.
		backend.stop();
		Answer answer = order(sdk, "1");
		await(() -> savedLogs().split(",").length == 2);
		String saved = decryptEach(savedLogs());
		assertTrue(saved.contains("\"orderId\":\"" + answer.result.get("orderId")));
		assertTrue(saved.contains("\"returnvalue\":\"" + answer.result.get("result")));
	}

	@Test
	public void setAccountLogsInAndChecksTheStoredToken() throws Exception {
		IapSdk sdk = initSdk(3);
		sdk.setAccount("alice");
		await(() -> !config("access_token").isEmpty());
		assertEquals("alice", backend.users.get("alice"));
		// gameuserid is hd1001, an underscore, then the user id.
		assertEquals(config("user_id"), config("gameuserid").replace("hd1001_", ""));
		String token = config("access_token");

		// A second setAccount with a stored token keeps it, so after 300 ms and an idle the token
		// is unchanged. Once the token is replaced with refused, the next setAccount logs in again
		// and stores a new one.
		sdk.setAccount("alice");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(token, config("access_token"));

		SdkUtil.setConfigValue("access_token", "refused", app, "config");
		sdk.setAccount("alice");
		await(() -> !config("access_token").equals("refused"));
		assertNotEquals(token, config("access_token"));
	}

	@Test
	public void refusedPasswordLogsInAsARandomUser() throws Exception {
		// bob already exists with a password the SDK does not send, so login as bob is refused.
		// The SDK instead stores another username whose password matches the backend's record.
		backend.users.put("bob", "secret");
		IapSdk sdk = initSdk(3);
		sdk.setAccount("bob");
		await(() -> !config("access_token").isEmpty());
		String username = config("username");
		assertNotEquals("bob", username);
		assertEquals(backend.users.get(username), config("password"));
		assertFalse(config("user_id").isEmpty());
	}

	private String config(String key) {
		return SdkUtil.getConfigValue(key, "", app, "config");
	}

	/** The saved entries, decrypted, one a line. */
	private static String decryptEach(String logs) {
		StringBuilder text = new StringBuilder();
		for (String entry : logs.split(",")) {
			text.append(CryptoUtils.decrypt(entry)).append('\n');
		}
		return text.toString();
	}

	private static String savedLogs() throws Exception {
		// A missing log file reads as empty, which is the state the upload tests wait for.
		return SdkStorage.orderLogFile.exists()
				? new String(Files.readAllBytes(SdkStorage.orderLogFile.toPath()), StandardCharsets.UTF_8) : "";
	}
}
