/*
 * Completion handler for the customize-product batch. It checks that every result the handlers
 * stored on the activity is present, then either shows a fetch error or starts the activity's
 * setup.
 */
package print.io;

import unnamed.BatchRequest;
import unnamed.ConfirmDialogs;
import unnamed.DisplayUtils;

class CustomizeProductFetchCallback extends BatchRequest {
   
    CustomizeProductFetchCallback(final CustomizeProductDataLoader loader, ActivitySideMenu activity) {
        super(activity);
        this.loader = loader;
    }

    @Override
    public void onFinished()
    {
        // All four results must be present, so a missing product, an unmatched variant or empty
        // build options each fail the whole load.
        if (loader.activity.product == null || loader.activity.productVariant == null || DisplayUtils.isEmpty(loader.activity.productVariants) || DisplayUtils.isEmpty(loader.activity.productBuildOptions))
        {
            ConfirmDialogs.showFetchError(loader.activity);
            ActivityCustomizeProduct.logger.error("Something was not fetched by batch API call.");
        } else
        {
            ActivityCustomizeProduct.logger.info("Data fetched successfully.");
            loader.activity.initFromIntent();
        }
    }

    final CustomizeProductDataLoader loader;
}
