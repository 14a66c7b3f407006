/*
 * Turns the Products array of a reply into a list of Product objects, and also accepts a null
 * reply.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.Product;

public class ProductsResponse
{
	private static final String JSON_PRODUCTS = "Products";

	private List < Product > products;

	public ProductsResponse(JSONObject json) {
		if(json != null) {
			JSONArray jsonArray = json.optJSONArray(JSON_PRODUCTS);
			if (jsonArray != null) {
				int length = jsonArray.length();
				products = new ArrayList<Product>(length);
				for (int i = 0; i < length; i++)
				{
					JSONObject item = jsonArray.optJSONObject(i);
					// Non-object entries are skipped.
					if (item != null)
						products.add(new Product(item));
				}
			}
		}
		// Reached with products still null for a null reply or a missing Products array; both end
		// as an empty list, so getProducts never returns null.
		if(products == null)
			products = new ArrayList<Product>(0);
	}

	public List < Product > getProducts() {
		return products;
	}
}
