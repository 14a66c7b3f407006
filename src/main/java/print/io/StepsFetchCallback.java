/*
 * Completion callback for the batch that StepsDataLoader starts. On finish it checks that the
 * handlers stored a product and non-empty variant and option lists. If so, it marks the data
 * loaded and builds the step views; otherwise it shows a fetch error.
 */
package print.io;

import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

class StepsFetchCallback extends BatchRequest {

	final StepsDataLoader loader;

	StepsFetchCallback(StepsDataLoader loader, ActivitySideMenu activity) {
		super(activity);
		this.loader = loader;
	}

	@Override
	public void onFinished() {
		if (loader.activity.product == null || DisplayUtils.isEmpty(loader.activity.variants)
				|| DisplayUtils.isEmpty(loader.activity.productOptions)) {
			ConfirmDialogs.showFetchError(loader.activity);
			ActivityStepsListView.logger.error("Something was not fetched by batch API call.");
		} else {
			ActivityStepsListView.logger.debug("Data fetched successfully.");
			loader.activity.dataLoaded = true;
			loader.activity.setupStepViews();
		}
	}

	@Override
	public void onCancelled() {
		// A cancelled batch closes the screen without a dialog.
		loader.activity.finish();
	}
}
