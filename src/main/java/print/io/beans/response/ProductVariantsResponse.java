/*
 * Parses a product-variants reply into a list of ProductVariant and a list of ProductOption. A
 * missing ProductId gives 0 to every variant.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

public class ProductVariantsResponse {

	private List<ProductVariant> productVariants = new ArrayList<ProductVariant>();
	private List<ProductOption> productOptions = new ArrayList<ProductOption>();

	/**
	 * Both lists are never null; entries that are not objects are skipped. Each variant gets the
	 * root "ProductId".
	 */
	public ProductVariantsResponse(JSONObject json) {
		int productId = json.optInt("ProductId");
		// If ProductVariants is missing or is not an array, the list stays empty.
		JSONArray jsonVariants = json.optJSONArray("ProductVariants");
		if (jsonVariants != null) {
			for (int i = 0; i < jsonVariants.length(); i++) {
				JSONObject item = jsonVariants.optJSONObject(i);
				if (item != null) {
					productVariants.add(new ProductVariant(item, productId));
				}
			}
		}
		// Options are parsed separately from the variants, and nothing here links the two lists.
		JSONArray jsonOptions = json.optJSONArray("ProductOptions");
		if (jsonOptions != null) {
			for (int i = 0; i < jsonOptions.length(); i++) {
				JSONObject item = jsonOptions.optJSONObject(i);
				if (item != null) {
					productOptions.add(new ProductOption(item));
				}
			}
		}
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}
}
