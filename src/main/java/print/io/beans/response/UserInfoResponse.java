/*
 * Reads the user's country and currency codes from a reply; either is an empty string when its key
 * is missing.
 */
package print.io.beans.response;

import org.json.JSONObject;

public class UserInfoResponse {
	private String countryCode;
	private String currencyCode;

	public UserInfoResponse(JSONObject json) {
		this.countryCode = json.optString("CountryCode");
		this.currencyCode = json.optString("CurrencyCode");
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
