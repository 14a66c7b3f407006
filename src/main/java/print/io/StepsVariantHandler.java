package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;

class StepsVariantHandler extends ApiCallback<ProductVariantsResponse> {

	final StepsDataLoader loader;

	StepsVariantHandler(StepsDataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(ProductVariantsResponse o) {
		// Both lists come from the same response; onFinished requires both to be non-empty.
		loader.activity.variants = o.getProductVariants();
		loader.activity.productOptions = o.getProductOptions();
	}
}
