/*
 * Stores the build options from the build-info response on the sticker book activity, reaching it
 * through the variant handler that queued this request.
 */
package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ApiCallback;

class StickerBuildInfoHandler extends ApiCallback<ProductBuildInfoResponse> {

	final StickerVariantHandler handler;

	StickerBuildInfoHandler(StickerVariantHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(ProductBuildInfoResponse response) {
		handler.loader.book.productBuildOptions = response.getOptions();
	}
}
