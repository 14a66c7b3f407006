/*
 * Turns the Countries array of a JSON reply into a list of Country objects, one for each array
 * entry that is a JSON object.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.Country;

public class CountriesResponse {
	private static final String JSON_COUNTRIES = "Countries";
	
	private List < Country > countries;

	public CountriesResponse(JSONObject json) {
		JSONArray jsonArray = json.optJSONArray(JSON_COUNTRIES);
		// Both branches assign the list, so getCountries returns an empty list, not null, when the
		// array is absent.
		if(jsonArray != null){
			int size = jsonArray.length();
			countries = new ArrayList<Country>(size);
			for (int i = 0; i < size; i++) {
				JSONObject currentJsonObj = jsonArray.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if(currentJsonObj != null){
					countries.add(new Country(currentJsonObj));
				}
			}
		} else {
			this.countries = new ArrayList<Country>(0);
		}
	}

	public List < Country > getCountries() {
		return countries;
	}
}
