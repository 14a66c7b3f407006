/*
 * Builds the product build options from the Options array of a reply, keeping only those that
 * carry space responses; an absent array gives an empty list.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.producttemplate.ProductBuildOption;

import unnamed.DisplayUtils;

public class ProductBuildInfoResponse {
	private final static String JSON_OPTIONS = "Options";

	private List<ProductBuildOption> options;

	public ProductBuildInfoResponse(JSONObject json) {
		JSONArray jsonArray = json.optJSONArray(JSON_OPTIONS);
		if (jsonArray != null) {
			int jsonArrayLength = jsonArray.length();
			options = new ArrayList<ProductBuildOption>(jsonArray.length());
			for (int i = 0; i < jsonArrayLength; i++) {
				ProductBuildOption tmpOption = null;
				try {
					// getJSONObject throws JSONException for a non-object entry; that or any
					// JSONException from the option constructor is printed and the entry skipped,
					// so one bad entry does not stop the rest.
					tmpOption = new ProductBuildOption(jsonArray.getJSONObject(i));
					if(!DisplayUtils.isNullOrEmpty(tmpOption.getSpaceResponses())){
						options.add(tmpOption);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			this.options = new ArrayList<ProductBuildOption>(0);
		}
	}

	public List<ProductBuildOption> getOptions() {
		return options;
	}
}
