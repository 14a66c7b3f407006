/*
 * Starts the sticker book fetch. It cancels any earlier batch, shows loading and checks the intent
 * extras, then queues the products and variants requests on a new StickerFetchCallback batch and
 * runs it. A missing product id finishes the activity. So does a missing SKU, unless the options
 * were skipped.
 */
package print.io;

import unnamed.ApiRequests;
import unnamed.StringUtils;

/**
 * Asynchronously loads data from API server.
 * 
 */
class StickerBookDataLoader implements Runnable {

	int productId;
	String variantSku;
	final ActivityStickerBook book;

	public StickerBookDataLoader(ActivityStickerBook activity) {
		this.book = activity;
	}

	@Override
	public void run() {
		book.closeSideMenu();

		if (book.fetchTask != null) {
			book.fetchTask.cancel();
		}
		book.showLoading();

		boolean optionsSkipped = book.getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);

		productId = book.getIntent().getIntExtra("PRODUCT_ID", -1);
		if (productId == -1) {

			ActivityStickerBook.logger.error("Product ID must be defined for this activity.");
			book.finish();

		} else {

			variantSku = book.getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
			// When options were skipped, an empty SKU is allowed; StickerVariantHandler then takes
			// the first variant.
			if (!optionsSkipped && StringUtils.isEmpty(variantSku)) {

				ActivityStickerBook.logger.error("Product variant SKU must be defined.");
				book.finish();

			} else {
				// We need 3 things: product object, variant, and build information.
				book.fetchTask = new StickerFetchCallback(this, book);
				ApiRequests.getProducts(book.fetchTask, book, new StickerProductHandler(this));
				ApiRequests.getProductVariants(productId, book.fetchTask, book, new StickerVariantHandler(this));
				book.fetchTask.execute();
				book.refreshSideMenu();
			}
		}
	}
}
