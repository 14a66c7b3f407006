/*
 * Holds the state and payment id of a PayPal REST API payment, read from and written to JSON under
 * the keys state and payment_id.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalRestApi {
	private String state;
	private String paymentId;

	/**
	 * Missing keys read as empty strings.
	 */
	public PayPalRestApi(JSONObject jsonObject) {
		this.state = jsonObject.optString("state");
		this.paymentId = jsonObject.optString("payment_id");
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getState() {
		return state;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("state", state);
			jsonObject.put("payment_id", paymentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
