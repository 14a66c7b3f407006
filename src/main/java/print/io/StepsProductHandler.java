/*
 * Stores on the activity the product from the products response whose id matches the loader's
 * productId. StepsFetchCallback reports the case where no product matches.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;

class StepsProductHandler extends ApiCallback<ProductsResponse> {

	final StepsDataLoader loader;

	StepsProductHandler(StepsDataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(ProductsResponse response) {
		loader.activity.product = Product.findById(response.getProducts(), loader.productId);
	}
}
