/*
 * Carries four string fields of a PayPal adaptive payment, read from and written back to JSON
 * under snake_case keys such as pay_key.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalAdaptivePayment {
	private String timestamp;
	private String paymentExecStatus;
	private String appId;
	private String payKey;

	/**
	 * Each absent key becomes an empty string, so toJson on a parsed object writes all four keys
	 * back.
	 */
	public PayPalAdaptivePayment(JSONObject jsonObject) {
		this.timestamp = jsonObject.optString("timestamp");
		this.paymentExecStatus = jsonObject.optString("payment_exec_status");
		this.appId = jsonObject.optString("app_id");
		this.payKey = jsonObject.optString("pay_key");
	}

	public String getAppId() {
		return appId;
	}

	public String getPayKey() {
		return payKey;
	}

	public String getPaymentExecStatus() {
		return paymentExecStatus;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("payment_exec_status", paymentExecStatus);
			jsonObject.put("app_id", appId);
			jsonObject.put("pay_key", payKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
