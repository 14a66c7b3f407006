/*
 * Stores on the sticker book the product from the products response whose id matches the loader's
 * productId; StickerFetchCallback reports the case where none matches.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;

class StickerProductHandler extends ApiCallback<ProductsResponse> {

	final StickerBookDataLoader loader;

	StickerProductHandler(StickerBookDataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(ProductsResponse response) {
		loader.book.product = Product.findById(response.getProducts(), loader.productId);
	}
}
