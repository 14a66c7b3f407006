/*
 * Picks the variant matching the loader's SKU, or the first variant when no SKU is given. If a
 * variant is found, it queues the build-info request for that variant's SKU on the same fetchTask.
 */
package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.StringUtils;

class StickerVariantHandler extends ApiCallback<ProductVariantsResponse> {

	final StickerBookDataLoader loader;

	StickerVariantHandler(StickerBookDataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onResponse(ProductVariantsResponse response) {
		if (!response.getProductVariants().isEmpty()) {
			if (StringUtils.isNotEmpty(loader.variantSku)) {
				loader.book.productVariant = ProductVariant.findBySku(response.getProductVariants(), loader.variantSku);
			} else {
				loader.book.productVariant = response.getProductVariants().get(0);
			}
			// An empty list or an unmatched SKU queues no build-info request.
			if (loader.book.productVariant != null) {
				ApiRequests.getProductBuildInfo(loader.book.productVariant.getSku(), loader.book.fetchTask, loader.book, new StickerBuildInfoHandler(this));
			}
		}
	}
}
