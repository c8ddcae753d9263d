/*
 * Base of the carrier billing SDKs. Static init picks a carrier-specific singleton by operator
 * type, starts parsing the order configuration from assets, stores default operator settings, and
 * schedules a daily alarm once per install. payThrough logs each order to the server before paying
 * through the carrier. uploadOrderLog and uploadReturnMsg fall back to appending to a local file
 * through saveLog and LogWriter when offline or when the server does not answer code 1. Shared
 * static state (currentActivity, dateFormat, deviceId, instance) is set by init, so init must run
 * before orders, uploads or setAccount.
 */
package com.velsania.iapsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.velsania.SdkStorage;
import com.velsania.WinAdsSDK;
import com.velsania.crypto.CryptoUtils;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.util.AppInfo;
import com.velsania.util.HttpRequest;
import com.velsania.util.NetworkUtils;
import com.velsania.iapsdk.order.PayOrder;
import com.velsania.iapsdk.autologin.AutoLogin;
import com.velsania.iapsdk.autologin.CheckAccessTokenCallback;
import com.velsania.iapsdk.autologin.SdkUtil;
import com.velsania.iapsdk.mm.MobileMmSdk;
import com.velsania.iapsdk.telecom.TelecomIapSdk;
import com.velsania.iapsdk.listener.IAPSdkBdCallBack;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.velsania.iapsdk.listener.IAPSdkInitCallBack;
import com.velsania.iapsdk.wostore.WoStorePayment;
import com.hodo.SDKManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

import carrier.billing.CarrierBilling;

/// <summary>
/// 计费sdk
/// </summary>
public class IapSdk extends WinAdsSDK {

	/**
	 * tempFee is a code entry split on commas: index 1 becomes fee and money, index 2 feeDetail.
	 * For example, "X,600,detail" gives fee "600" and feeDetail "detail". With only one element,
	 * both stay unset. dateFormat must already be set by init0, and deviceId serves as the default
	 * for the stored user values.
	 */
	public static PayOrder createPayOrder(String[] tempFee, HDPaymentInfo paymentMessage,
			String order, Activity activity) {
		PayOrder payOrder = new PayOrder();

		if (tempFee.length >= 2) {
			payOrder.fee = tempFee[1];
			payOrder.money = tempFee[1];
		}
		payOrder.createTime = IapSdk.dateFormat.format(new Date());
		payOrder.cpParams = paymentMessage.getCpParams();
		payOrder.appId = AppInfo.getAppId();
		payOrder.payCode = paymentMessage.getCode();
		payOrder.channelId = AppInfo.getChannelId();
		payOrder.gameUserId = SdkUtil.getConfigValue("gameuserid", deviceId, activity,
				"config");
		payOrder.userId = SdkUtil.getConfigValue("user_id", deviceId, activity, "config");
		payOrder.userName = SdkUtil.getConfigValue("username", deviceId, activity, "config");
		if (tempFee.length >= 3) {
			payOrder.feeDetail = tempFee[2];
		}
		payOrder.payTime = IapSdk.dateFormat.format(new Date());
		payOrder.orderId = order;
		payOrder.state = "1";
		return payOrder;
	}

	// / <summary>
	// / 初始化sdk
	// / </summary>
	// / <param name="activity">Activity</param>
	// / <param name="operatorType"> 运营商类型:移动基地,移动mm,联通,电信</param>
	// / <returns>IAPSdk对象</returns>
	public static IapSdk init(Activity activity, int operatorType) {
		// Only the first call initializes. Later calls return the same instance whatever
		// operatorType they pass, unless the first call produced null for an unknown type.
		if (instance == null) {
			instance = init0(activity, operatorType);
		}
		return instance;
	}

	// / <summary>
	// / 初始化sdk
	// / </summary>
	// / <param name="activity">Activity</param>
	// / <param name="operatorType"> 运营商类型:移动基地,移动mm,联通,电信</param>
	// / <param name="limit"> 额度</param>
	// / <returns>IAPSdk对象</returns>
	public static IapSdk init(Activity activity, int operatorType, double limit) {
		if (instance == null) {
			// The limit is taken only while no instance exists, and scheduleTimeSync persists it.
			LIMIT_ACCOUNT = limit;
			instance = init0(activity, operatorType);
		}
		return instance;
	}

	// / <summary>
	// / 初始化sdk
	// / </summary>
	// / <param name="activity">Activity</param>
	// / <param name="operatorType"> 运营商类型:移动基地,移动mm,联通,电信</param>
	// / <param name="callback"> 初始化回调接口</param>
	// / <returns>IAPSdk对象</returns>
	public static IapSdk init(Activity activity, int operatorType, IAPSdkInitCallBack callback) {
		// The callback reaches only the type 1 path in init0.
		if (instance == null) {
			instance = init0(activity, operatorType, callback);
		}
		return instance;
	}

	// / <summary>
	// / 远程获取sdk支付配置信息
	// / </summary>
	// / <param name="activity">Activity</param>
	public static void getSettings(Activity activity) {
		// Does nothing while offline. The reply goes to SettingCallback, which stores the operator
		// settings.
		if (!NetworkUtils.isNetworkAvailable()) {
			return;
		}
		HashMap<String, String> siteParams;
		String url;

		siteParams = new HashMap<String, String>();
		// Each '+' becomes %2B so that form decoding on the server does not turn it into a space.
		siteParams.put("s",
				SdkUtil.getConfigValue("s", "", activity, "config")
						.replace("+", "%2B"));

		url = "https://api.gamesdk.example/index.php?r=game/setting";
		new HttpRequest(url, SdkUtil.buildQueryString(siteParams), "POST",
				new SettingCallback(activity)).execute();

	}

	/**
	 * Sets up storage from currentActivity if the log file is not ready yet. Each call writes on a
	 * new thread, and LogWriter serializes those threads.
	 */
	void saveLog(String[] strings) {
		if (SdkStorage.orderLogFile == null) {
			SdkStorage.init(currentActivity);
		}
		final File logFile = SdkStorage.orderLogFile;
		Thread t = new Thread(new LogWriter(this, logFile, strings));
		t.start();

	}

	/**
	 * 读取支付运营商配置信息
	 */
	public static boolean readBooleanSetting(String key, Context context) {
		// A missing key reads as "false". parseBoolean does not throw, and any text other than
		// "true" (case-insensitive) gives false.
		String temp = "false";
		temp = SdkUtil.getConfigValue(key, temp, context, "m_payOperatorSetting");
		boolean ret = false;
		try {
			ret = Boolean.parseBoolean(temp);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	// / <summary>
	// / 初始化sdk,读取订单配置,运营商设置等
	// / </summary>
	// / <param name="activity">Activity</param>
	// / <param name="operatorType">运营商类型:移动基地,移动mm,联通,电信</param>
	// / <returns>IAPSdk对象</returns>
	private static IapSdk init0(Activity activity, int operatorType) {

		// 初始化获取支付配置信息
		try {
			// A missing asset is only logged, and initialization continues without order
			// configuration.
			AssetManager assets = activity.getAssets();
			InputStream config = assets.open("orderInfo.dat");
			SdkUtil.parseOrderInfoAsync(activity, config);
		} catch (IOException e) {
			Log.e("IAPSdk", "读取orderInfo.dat配置文件失败!");
		}
		// Must be set before createPayOrder runs, because it formats both order timestamps.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		IapSdk.currentActivity = activity;
		IapSdk paySDK = null;
		// Types 1 and 2 both get the MM singleton. Any other unknown type returns null, so init
		// retries on its next call.
		switch (operatorType) {
		case 1:
			Log.i("IAPSdk", "MOBILE_MM INIT");
			paySDK = MobileMmSdk.getInstance(activity);
			break;
		case 2:
			Log.i("IAPSdk", "MOBILE_BASE INIT");
			paySDK = MobileMmSdk.getInstance(activity);
			break;
		case 3:
			Log.i("IAPSdk", "CHINA_UNICOM INIT");
			paySDK = WoStorePayment.getInstance(activity);
			break;
		case 4:
			Log.i("IAPSdk", "CHINA_TELECOM INIT");
			paySDK = TelecomIapSdk.getInstance(activity);
			break;
		default:
			break;
		}
		// Passing an empty JSON object stores the defaults "false" and "0". This overwrites
		// settings fetched earlier until SettingCallback saves fresh ones.
		saveSettingsFromJson(activity, new JSONObject().toString());
		scheduleTimeSync(activity);
		return paySDK;
	}

	// / <summary>
	// / 初始化sdk,读取订单配置,运营商设置等
	// / </summary>
	// / <param name="activity">Activity</param>
	// / <param name="operatorType">运营商类型:移动基地,移动mm,联通,电信</param>
	// / <param name="callback">初始化回调接口</param>
	// / <returns>IAPSdk对象</returns>
	private static IapSdk init0(Activity activity, int operatorType, IAPSdkInitCallBack callback) {

		// 初始化获取支付配置信息
		try {
			AssetManager assets = activity.getAssets();
			InputStream config = assets.open("orderInfo.dat");
			SdkUtil.parseOrderInfoAsync(activity, config);
		} catch (IOException e) {
			Log.e("IAPSdk", "读取orderInfo.dat配置文件失败!");
		}
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		IapSdk.currentActivity = activity;
		IapSdk paySDK = null;
		switch (operatorType) {
		case 1:
			Log.i("IAPSdk", "MOBILE_MM INIT");
			// Unlike the other init0, type 1 passes the callback on to the MM singleton.
			paySDK = MobileMmSdk.getInstance(activity, callback);
			break;
		case 2:
			Log.i("IAPSdk", "MOBILE_BASE INIT");
			 paySDK = MobileMmSdk.getInstance(activity);
			break;
		case 3:
			Log.i("IAPSdk", "CHINA_UNICOM INIT");
			paySDK = WoStorePayment.getInstance(activity);
			break;
		case 4:
			Log.i("IAPSdk", "CHINA_TELECOM INIT");
			paySDK = TelecomIapSdk.getInstance(activity);
			break;
		default:
			break;
		}
		saveSettingsFromJson(activity, new JSONObject().toString());
		scheduleTimeSync(activity);
		return paySDK;
	}

	/**
	 * 设置定时器同步时间，已设置过则不再重复设置
	 */
	private static void scheduleTimeSync(Activity activity) {
		// deviceId is set here and later used as the default user value in createPayOrder.
		deviceId = SdkUtil.getPlatformUserKey(activity);
		// Stored as text, for example "100.0" for the default limit.
		SdkUtil.setConfigValue("LIMIT_ACCOUNT", LIMIT_ACCOUNT + "", activity, "config");

		//判断是否已经同步过
		isSyncTimeByReceiver = Boolean.parseBoolean(SdkUtil.getConfigValue("isSyncTimeByReceiver",
				"false", activity, "config"));
		// The flag is persisted, so the alarm is scheduled only once per install, not once per
		// launch.
		if (!isSyncTimeByReceiver) {
			Log.i("IAPSdk", "syncTimeByReceiver--->");

			int thisYear, thisMonth, thisDay;
			Intent intent = new Intent();
			intent.setAction("com.velsania.iapsdk.receiver.alarmreceiver");
			PendingIntent pending = PendingIntent.getBroadcast(activity, 0, intent, 0);
			long firstime = SystemClock.elapsedRealtime();
			long now = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			thisYear = calendar.get(Calendar.YEAR);
			thisMonth = calendar.get(Calendar.MONTH);
			thisDay = calendar.get(Calendar.DAY_OF_MONTH);
			Calendar midnight = Calendar.getInstance();
			// The date parts come from a GMT+8 calendar, but midnight is built in the device's
			// default zone. Day + 1 rolls over leniently, so the 31st becomes the 1st of the next
			// month.
			midnight.set(thisYear, thisMonth, thisDay + 1, 0, 0, 0);

			calendar.setTimeInMillis(midnight.getTimeInMillis());

			long zeroTimeMillis = calendar.getTimeInMillis();

			// Guards against a computed midnight that is already past by moving it one more day
			// ahead.
			if (now > zeroTimeMillis) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				zeroTimeMillis = calendar.getTimeInMillis();
			}
			long interval = AlarmManager.INTERVAL_DAY;

			// ELAPSED_REALTIME_WAKEUP counts from boot, so the wall-clock delay is added to
			// elapsedRealtime. For example, at 22:30 the delay is 5,400,000 ms (1.5 h) past the
			// current elapsed time. The alarm then repeats every day.
			long time = firstime + (zeroTimeMillis - now);
			AlarmManager am = (AlarmManager) activity
					.getSystemService(Activity.ALARM_SERVICE);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, time,
					interval, pending);
			isSyncTimeByReceiver = true;
			SdkUtil.setConfigValue("isSyncTimeByReceiver", isSyncTimeByReceiver
							+ "", activity, "config");
		}
	}

	// / <summary>
	// / 保存支付运营商配置
	// / </summary>
	// / <param name="jsonOutput">配置json</param>
	static void saveSettingsFromJson(Context context, String jsonOutput) {

		// Missing or null keys, or unparsable JSON, leave the defaults, and both values are always
		// written. For example, {"m_PaymentSDK":"2"} stores m_DisablePayment "false" and
		// m_PaymentSDK "2".
		String disablePayment = "false";
		String paymentSdk = "0";
		try {
			JSONObject jsonObject = new JSONObject(jsonOutput);
			if (!jsonObject.isNull("m_DisablePayment")) {
				disablePayment = jsonObject.getString("m_DisablePayment");
			}
			if (!jsonObject.isNull("m_PaymentSDK")) {
				paymentSdk = jsonObject.getString("m_PaymentSDK");
			}
		} catch (Exception e) {

		}
		SdkUtil.setConfigValue("m_DisablePayment", disablePayment, context, "m_payOperatorSetting");
		SdkUtil.setConfigValue("m_PaymentSDK", paymentSdk, context, "m_payOperatorSetting");
	}

	// / <summary>
	// / 联网上传计费日志
	// / </summary>
	// / <param name="payOrder">将要计费的订单模型类</param>
	public final void uploadOrderLog(final PayOrder payOrder) {
		Log.e("IAPSdk", payOrder.toString());

		// Online, the result goes to OrderLogCallback, which saves the log locally if the upload
		// fails. Offline, the log is saved immediately.
		if (NetworkUtils.isNetworkAvailable()) {
			HashMap<String, String> siteParams;
			String url;

			siteParams = new HashMap<String, String>();
			String s = SdkUtil.getConfigValue("s", "", currentActivity, "config");
			String logs = payOrder.toLogString();
			try {
				// If encoding fails, the raw log string is sent instead.
				logs = URLEncoder.encode(logs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			siteParams.put("s", s.replace("+", "%2B"));
			siteParams.put("logs", logs);

			url = "https://api.gamesdk.example/index.php?r=order/batchadd&nogame=1";
			new HttpRequest(url, SdkUtil.buildQueryString(siteParams), "POST",
					new OrderLogCallback(this, payOrder)).execute();
		} else {
			saveLog(new String[] { payOrder.toLogString() });
		}
	}

	// / <summary>
	// / 联网上传计费响应
	// / </summary>
	// / <param name="returnMsg">响应json对象</param>
	public final void uploadReturnMsg(final JSONObject returnMsg) {
		Log.e("IAPSdk", returnMsg.toString());

		if (NetworkUtils.isNetworkAvailable()) {
			HashMap<String, String> netJsonParams;
			String url;
			netJsonParams = new HashMap<String, String>();
			// A reply missing exorderno or returnvalue is logged, and the request is still sent
			// with whatever parameters were added before the failure.
			try {
				String s = SdkUtil.getConfigValue("s", "", currentActivity, "config");
				String exorderno = returnMsg.getString("exorderno");
				String returnvalue = URLEncoder.encode(returnMsg.getString("returnvalue"), "UTF-8");

				netJsonParams.put("s", s.replace("+", "%2B"));
				netJsonParams.put("exorderno", exorderno);
				netJsonParams.put("returnvalue", returnvalue);
			} catch (Exception e) {
				e.printStackTrace();
			}

			url = "https://api.gamesdk.example/index.php?r=order/receiveop";
			new HttpRequest(url, SdkUtil.buildQueryString(netJsonParams), "POST",
					new ReturnMsgCallback(this, returnMsg)).execute();
		} else {
			// Unlike order logs, responses are stored encrypted in the same local file.
			saveLog(new String[] {CryptoUtils.encrypt(returnMsg.toString())});
		}
	}

	// / <summary>
	// / 更多游戏
	// / </summary>
	@Override
	public void moreGame() {
	}

	// / <summary>
	// / 暂停
	// / </summary>
	@Override
	public void pause() {
	}

	// / <summary>
	// / 自销毁
	// / </summary>
	@Override
	public void destory() {
		super.destory();
	}

	// / <summary>
	// / 计费，联网时上传缓存的订单日志
	// / </summary>
	// / <param name="activity">游戏Activity</param>
	@Override
	public void order(HDPaymentInfo paymentMessage, Activity activity) {
		// Here only the activity is recorded and cached logs are uploaded when online.
		IapSdk.currentActivity = activity;
		if (NetworkUtils.isNetworkAvailable()) {
			SdkUtil.uploadOrderLogs(activity);
		}
	}

	// / <summary>
	// / 通过运营商计费: 上传订单日志, 计费结果交给监听并上传; 没有此计费点时计费失败
	// / </summary>
	protected final void payThrough(CarrierBilling billing, Map<String, String> codes,
			HDPaymentInfo paymentMessage, Activity activity) {
		// codes maps a pay code to a comma string whose first field is the carrier's code. An
		// unknown pay code fails at once with -2, before any upload or billing.
		String code = codes.get(paymentMessage.getCode());
		if (code == null) {
			HashMap<String, String> orderResult = new HashMap<String, String>();
			orderResult.put("result", "计费点不存在");
			paymentMessage.getPaymentListener().onPayFailed(-2, orderResult);
			return;
		}
		String[] tempFee = code.split(",");
		// A UUID without dashes, 32 hex characters. The same id goes into the order log and into
		// PayResultCallback, so the two can be matched.
		String orderId = UUID.randomUUID().toString().replace("-", "");
		// The order is logged before billing starts, so an order is recorded even if payment never
		// returns.
		uploadOrderLog(createPayOrder(tempFee, paymentMessage, orderId, activity));
		billing.pay(activity, tempFee[0], new PayResultCallback(this, paymentMessage, orderId));
	}

	// / <summary>
	// / 退出
	// / </summary>
	@Override
	public void exit(IAPSdkExitCallBack iapSdkExitCallBack) {
	}

	// / <summary>
	// / bd_exit
	// / </summary>
	@Override
	public void bdExit(IAPSdkBdCallBack iapSdkBdCallBack) {
	}

	// / <summary>
	// / 获取渠道id
	// / </summary>
	@Override
	public String getHdChannelId(Context context) {
		return AppInfo.getHdChannelId(context);
	}

	// / <summary>
	// / 写日志
	// / </summary>
	// / <param name="tag"></param>
	// / <param name="b"></param>
	@Override
	public void addLog(String tag, boolean b) {
		SDKManager.getInstance().add(tag, b);
	}

	// / <summary>
	// / 写日志
	// / </summary>
	// / <param name="tag"></param>
	// / <param name="message"></param>
	// / <param name="b"></param>
	@Override
	public void addLog(String tag, String message, boolean b) {
		SDKManager.getInstance().add(tag, message, b);
	}

	// / <summary>
	// / 清除日志
	// / </summary>
	@Override
	public void clearLog() {
		SDKManager.getInstance().clear();
	}

	// / <summary>
	// / 提交日志
	// / </summary>
	@Override
	public void commitLog() {
		SDKManager.getInstance().commit();
	}

	// / <summary>
	// / 设置账号
	// / </summary>
	// / <param name="account"></param>
	@Override
	public void setAccount(String account) {
		// The same value is stored as both username and password. currentActivity must already be
		// set by init or order.
		try {
			SdkUtil.setConfigValue("username", account, currentActivity, "config");
			SdkUtil.setConfigValue("password", account, currentActivity, "config");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ////自动登录开始
		Activity activity = IapSdk.currentActivity;
		if (NetworkUtils.isNetworkAvailable()) {
			String access_token = SdkUtil.getConfigValue("access_token", "", activity,
					"config");
			// With no stored token a fresh auto-login runs. Otherwise the stored token is checked
			// by the server, and the result goes to CheckAccessTokenCallback.
			if (TextUtils.isEmpty(access_token)) {
				AutoLogin.autoLogin(activity);
			} else {
				Map<String, String> siteParams;
				String url;

				siteParams = new HashMap<String, String>();
				String s = SdkUtil
						.getConfigValue("s", "", activity, "config");

				siteParams.put("s", s.replace("+", "%2B"));
				siteParams.put("access_token", access_token);

				url = "https://api.gamesdk.example/index.php?r=auth/checkAccessToken";
				new HttpRequest(url, SdkUtil.buildQueryString(siteParams),
						"POST", new CheckAccessTokenCallback(activity)).execute();
			}
		}
		// ////自动登录结束
	}

	/**
	 * Persisted by scheduleTimeSync. init with a limit replaces it only before the first instance
	 * exists.
	 */
	public static double LIMIT_ACCOUNT = 100;// 扣费额度
	/**
	 * Mirrors the persisted flag that stops the alarm from being scheduled twice.
	 */
	public static boolean isSyncTimeByReceiver = false;// 是否由定时器同步
	public static int OPERATOR_TYPE = -1;

	/**
	 * Singleton returned by every init overload.
	 */
	private static IapSdk instance = null;
	/**
	 * Shared by uploads, setAccount and saveLog, and updated by init and order.
	 */
	private static Activity currentActivity = null;
	public static SimpleDateFormat dateFormat;

	private static String deviceId;
}
