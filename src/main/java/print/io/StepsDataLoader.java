package print.io;

import unnamed.ApiRequests;

/**
 * Asynchronously loads data from API server.
 * 
 */
class StepsDataLoader implements Runnable {

	int productId;
	final ActivityStepsListView activity;

	public StepsDataLoader(ActivityStepsListView activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Cancels any earlier batch first so two batches never write the same activity fields.
		activity.closeSideMenu();

		if (activity.fetchTask != null) {
			activity.fetchTask.cancel();
		}
		activity.showLoading();

		// -1 marks a missing id; the screen cannot work without one and closes.
		productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
		if (productId == -1) {
             
			ActivityStepsListView.logger.error("Product ID must be defined for this activity.");
			activity.finish();

		} else {
			// We need 3 things, product object, variants and options list.
			activity.fetchTask = new StepsFetchCallback(this, activity);
			//get the products, the one with this product id is picked out
			ApiRequests.getProducts(activity.fetchTask, activity, new StepsProductHandler(this));
			//get all the Variants associated with product id
			ApiRequests.getProductVariants(productId, activity.fetchTask, activity, new StepsVariantHandler(this));
			activity.fetchTask.execute();
			activity.refreshSideMenu();
		}
	}
}
