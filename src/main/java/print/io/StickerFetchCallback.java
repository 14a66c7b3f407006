/*
 * Completion callback for the sticker book batch. It needs the handlers to have stored the
 * product, the chosen variant and non-empty build options. If so, it marks the data loaded and
 * calls setupViews; otherwise it shows a fetch error dialog.
 */
package print.io;

import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

class StickerFetchCallback extends BatchRequest {

	final StickerBookDataLoader loader;

	StickerFetchCallback(StickerBookDataLoader loader, ActivitySideMenu activity) {
		super(activity);
		this.loader = loader;
	}

	@Override
	public void onFinished() {
		if (loader.book.product == null || loader.book.productVariant == null || DisplayUtils.isEmpty(loader.book.productBuildOptions)) {
			ConfirmDialogs.showFetchError(loader.book);
			ActivityStickerBook.logger.error("Something was not fetched by batch API call.");
		} else {
			ActivityStickerBook.logger.debug("Data fetched successfully.");
			loader.book.dataLoaded = true;
			loader.book.setupViews();
		}
	}

	@Override
	public void onCancelled() {
		// A cancelled batch closes the screen without a dialog.
		loader.book.finish();
	}
}
