/*
 * Copies the variant list and the product option list from the response onto the activity, where
 * StepsFetchCallback checks that neither is empty.
 */
package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;

class StepsVariantHandler extends ApiCallback<ProductVariantsResponse> {

	final StepsDataLoader loader;

	StepsVariantHandler(StepsDataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(ProductVariantsResponse response) {
		loader.activity.variants = response.getProductVariants();
		loader.activity.productOptions = response.getProductOptions();
	}
}
