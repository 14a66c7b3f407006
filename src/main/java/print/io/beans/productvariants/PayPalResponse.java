/*
 * Holds the state, id, create_time and intent strings of a PayPal response and writes them back
 * under the same JSON keys; PayPalPaymentResult builds one from its response object.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalResponse {
	private String state;
	private String id;
	private String createTime;
	private String intent;

	/**
	 * Absent keys become empty strings rather than null.
	 */
	public PayPalResponse(JSONObject jsonObject) {
		this.state = jsonObject.optString("state");
		this.id = jsonObject.optString("id");
		this.createTime = jsonObject.optString("create_time");
		this.intent = jsonObject.optString("intent");
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getIntent() {
		return intent;
	}

	public String getState() {
		return state;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("state", state);
			jsonObject.put("id", id);
			jsonObject.put("create_time", createTime);
			jsonObject.put("intent", intent);

		} catch (JSONException e) {
			// Failures are printed and the partial object is returned.
			e.printStackTrace();
		}
		return jsonObject;
	}

}
