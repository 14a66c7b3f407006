/*
 * Reads the order id and error flag of a place-order reply, and builds the list of Error objects
 * only when HadError is true.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.productvariants.Error;

public class PlaceOrderResponse {
    private String id;
    private boolean hadError;
    /**
     * Stays null unless HadError is true and an Errors array is present, so callers must check for
     * null even when isHadError returns true.
     */
    private List < Error > errors;

    public PlaceOrderResponse(JSONObject json) {
	this.id = json.optString("Id");
	this.hadError = json.optBoolean("HadError");

	if (hadError) {
	    JSONArray jsonArray = json.optJSONArray("Errors");
	    if (jsonArray != null) {
		int size = jsonArray.length();
		errors = new ArrayList < Error > (size);
		for (int i = 0; i < size; i++) {
		    JSONObject currentJsonObj = jsonArray.optJSONObject(i);
		    // Non-object entries are skipped rather than added as null.
		    if (currentJsonObj != null)
			errors.add(new Error(currentJsonObj));
		}
	    }
	}
    }

    public List < Error > getErrors() {
	return errors;
    }

    public String getId() {
	return id;
    }

    public boolean isHadError() {
	return hadError;
    }
}
