/*
 * Carries the platform, SDK version, product name and environment strings reported for a PayPal
 * client, mapping them to and from snake_case JSON keys.
 */
package print.io.beans.productvariants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalClient {
	private String platform;
	private String payPalSDKVersion;
	private String productName;
	private String environment;

	/**
	 * Missing keys read as empty strings, so the getters never return null for a parsed instance.
	 */
	public PayPalClient(JSONObject jsonObject) {
		this.platform = jsonObject.optString("platform");
		this.payPalSDKVersion = jsonObject.optString("paypal_sdk_version");
		this.productName = jsonObject.optString("product_name");
		this.environment = jsonObject.optString("environment");
	}

	public String getEnvironment() {
		return environment;
	}

	public String getPayPalSDKVersion() {
		return payPalSDKVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getProductName() {
		return productName;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("platform", platform);
			jsonObject.put("paypal_sdk_version", payPalSDKVersion);
			jsonObject.put("product_name", productName);
			jsonObject.put("environment", environment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
