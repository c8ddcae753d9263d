/*
 * Game screen that picks a billing SDK for the SIM's operator when it starts. Each Buy press sends
 * the typed pay point as an order and shows the answer in a long toast; the activity is also the
 * payment listener, so results come back to it.
 */
package com.elremex.doraemon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.entity.PaymentListener;
import com.velsania.iapsdk.IapSdk;
import com.velsania.iapsdk.NoSimIapSdk;
import com.velsania.iapsdk.autologin.SdkUtil;

import java.util.HashMap;

/**
 * 游戏界面: 输入计费点, 点击购买
 */
public class DoraActivity extends Activity implements View.OnClickListener, PaymentListener {
	private IapSdk iapSdk;
	private EditText et_payCode_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dora);

		// Operator types 1 to 4 get the matching carrier SDK; any other value, such as the -1 for
		// no SIM or -2 for no network, falls back to NoSimIapSdk.
		int operatorType = SdkUtil.getOperatorType(this);
		if (WinAdsSDK.operatorList.contains(operatorType)) {
			iapSdk = IapSdk.init(this, operatorType);
		} else {
			iapSdk = NoSimIapSdk.getInstance(this);
		}

		et_payCode_index = findViewById(R.id.et_payCode_index);
		findViewById(R.id.bt_buy).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The pay point goes exactly as typed, even if empty, with empty pass-through params.
		iapSdk.order(new HDPaymentInfo(et_payCode_index.getText().toString(), "", this), this);
	}

	@Override
	public void onPaySuccess(HashMap<String, String> result) {
		Toast.makeText(this, "Paid: " + result.get("result"), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPayFailed(int code, HashMap<String, String> result) {
		Toast.makeText(this, "Not paid (" + code + "): " + result.get("result"), Toast.LENGTH_LONG).show();
	}
}
