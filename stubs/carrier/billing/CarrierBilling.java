/*
 * Stand-in for the carriers' billing SDKs (China Mobile's MM and China Telecom's), which can't be had here.
 * It charges nothing: init succeeds, and pay answers "not paid" unless a test's own call set it to paid.
 */
package carrier.billing;

import android.app.Activity;
import android.content.Context;

public class CarrierBilling {

	public interface Listener {
		void onResult(boolean ok, String answer);
	}

	public static final CarrierBilling MOBILE = new CarrierBilling("mobile");
	public static final CarrierBilling TELECOM = new CarrierBilling("telecom");

	private final String name;
	private volatile boolean paid;

	protected CarrierBilling(String name) {
		this.name = name;
	}

	/** For tests only: what pay answers from now on. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void init(Context context, Listener listener) {
		listener.onResult(true, name + " init done");
	}

	public void pay(Activity activity, String payCode, Listener listener) {
		listener.onResult(paid, name + " " + payCode + (paid ? " paid" : " not paid"));
	}
}
