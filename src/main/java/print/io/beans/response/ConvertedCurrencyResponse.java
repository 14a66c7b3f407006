/*
 * Holds one converted price read from a JSON object: the currency code, digit count and format
 * string next to the numeric and formatted price, each exposed through a read-only getter.
 */
package print.io.beans.response;

import org.json.JSONObject;

public class ConvertedCurrencyResponse {
	private String currencyCode;
	private int currencyDigits;
	private String currencyFormat;
	private String formattedPrice;
	private double price;

	public ConvertedCurrencyResponse(JSONObject json) {
		this.currencyCode = json.optString("CurrencyCode");
		this.currencyFormat = json.optString("CurrencyFormat");
		this.formattedPrice = json.optString("FormattedPrice");
		// Missing fields read as empty strings and 0.
		this.currencyDigits = json.optInt("CurrencyDigits");
		// Unlike the int field, a missing or non-numeric Price gives NaN from optDouble rather
		// than 0, so test it with Double.isNaN.
		this.price = json.optDouble("Price");
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public int getCurrencyDigits() {
		return currencyDigits;
	}

	public String getCurrencyFormat() {
		return currencyFormat;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}

	public double getPrice() {
		return price;
	}
}
