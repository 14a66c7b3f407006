/*
 * Turns the Currencies array of a JSON reply into a list of Currency objects, one for each array
 * entry that is a JSON object.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.Currency;

public class CurrenciesResponse {
	private static final String JSON_CURRENCIES = "Currencies";

	private List<Currency> currencies;

	public CurrenciesResponse(JSONObject json) {
		JSONArray jsonArray = json.optJSONArray(JSON_CURRENCIES);
		// Both branches assign the list, so getCurrencies returns an empty list, not null, when
		// the array is absent.
		if (jsonArray != null) {
			int size = jsonArray.length();
			currencies = new ArrayList<Currency>(size);
			for (int i = 0; i < size; i++) {
				JSONObject currentJsonObj = jsonArray.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if (currentJsonObj != null) {
					currencies.add(new Currency(currentJsonObj));
				}
			}
		} else {
			this.currencies = new ArrayList<Currency>(0);
		}
	}

	public List<Currency> getCurrencies() {
		return currencies;
	}
}
