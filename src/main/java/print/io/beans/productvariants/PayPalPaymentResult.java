package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * A missing response or client leaves that field null. A missing response_type reads as an empty
 * string.
 */
public class PayPalPaymentResult {
	private PayPalResponse response;
	private PayPalClient client;
	private String responseType;

	public PayPalPaymentResult(JSONObject jsonObject) {
		if (jsonObject.optJSONObject("response") != null)
			this.response = new PayPalResponse(
					jsonObject.optJSONObject("response"));
		if (jsonObject.optJSONObject("client") != null)
			this.client = new PayPalClient(jsonObject.optJSONObject("client"));
		this.responseType = jsonObject.optString("response_type");
	}

	public PayPalClient getClient() {
		return client;
	}

	public PayPalResponse getResponse() {
		return response;
	}

	public String getResponseType() {
		return responseType;
	}

}
