package print.io;

import unnamed.ActivityTask;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

/**
 * Completion handler for the batch fetch. All four results must be present before initFromIntent
 * runs; otherwise an error dialog is shown.
 */
class ActivityCustomizeProduct$5$1 extends ActivityTask {
   
    ActivityCustomizeProduct$5$1(final ActivityCustomizeProduct$5 fetchRunnable, ActivitySideMenu activitysidemenu) {
        owner = fetchRunnable;

        super(activitysidemenu);
    }

    @Override
    public void onSuccess()
    {
        if (owner.activity.product == null || owner.activity.selectedVariant == null || DisplayUtils.isEmpty(owner.activity.productVariants) || DisplayUtils.isEmpty(owner.activity.productOptions))
        {
            ConfirmDialogs.showFetchError(owner.activity);
            ActivityCustomizeProduct.logger.error("Something was not fetched by batch API call.");
        } else
        {
            ActivityCustomizeProduct.logger.info("Data fetched successfully.");
            owner.activity.initFromIntent();
        }
    }

    @Override
    public void onFailure()
    {
        // Any failed request closes the screen.
        owner.activity.finish();
    }

    final ActivityCustomizeProduct$5 owner;
}
