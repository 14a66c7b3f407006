/*
 * Turns the Result array of a reply into a list of ShipItem objects, one for each array entry that
 * is a JSON object.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.productvariants.ShipItem;

public class ShippingPricesResponse {
	private static final String JSON_RESULT = "Result";

	private List<ShipItem> result;

	public ShippingPricesResponse(JSONObject json) {
		JSONArray jsonArray = json.optJSONArray(JSON_RESULT);
		// Both branches assign the list, so getResult returns an empty list, not null, when the
		// array is absent.
		if (jsonArray != null) {
			int size = jsonArray.length();
			result = new ArrayList<ShipItem>(size);
			for (int i = 0; i < size; i++) {
				JSONObject currentJsonObj = jsonArray.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if (currentJsonObj != null) {
					result.add(new ShipItem(currentJsonObj));
				}
			}
		} else {
			this.result = new ArrayList<ShipItem>(0);
		}
	}

	public List<ShipItem> getResult() {
		return result;
	}

}
