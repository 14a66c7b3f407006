package print.io;

import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

/**
 * Completion handler for the batch fetch. All four results must be present before initFromIntent
 * runs; otherwise an error dialog is shown.
 */
class CustomizeProductFetchCallback extends BatchRequest {
   
    CustomizeProductFetchCallback(final CustomizeProductDataLoader fetchRunnable, ActivitySideMenu activitysidemenu) {
        super(activitysidemenu);
        owner = fetchRunnable;
    }

    @Override
    public void onFinished()
    {
        if (owner.activity.product == null || owner.activity.productVariant == null || DisplayUtils.isEmpty(owner.activity.productVariants) || DisplayUtils.isEmpty(owner.activity.productBuildOptions))
        {
            ConfirmDialogs.showFetchError(owner.activity);
            ActivityCustomizeProduct.logger.error("Something was not fetched by batch API call.");
        } else
        {
            ActivityCustomizeProduct.logger.info("Data fetched successfully.");
            owner.activity.initFromIntent();
        }
    }

    final CustomizeProductDataLoader owner;
}
