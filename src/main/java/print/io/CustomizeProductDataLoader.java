/*
 * Starts the data load for ActivityCustomizeProduct. It reads the product ID and variant SKU from
 * the intent, closing the activity if either is required and missing. It then runs one batch of
 * products and variants requests, and the handlers store their results on the activity.
 */
package print.io;

import unnamed.ApiRequests;
import unnamed.StringUtils;

class CustomizeProductDataLoader implements Runnable
{

    CustomizeProductDataLoader(ActivityCustomizeProduct activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.closeSideMenu();
        if(activity.batchFetchTask != null)
            activity.batchFetchTask.cancel();
        activity.showLoading();
        boolean skippedVariantSelection = activity.getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);
        // -1 is the default for a missing PRODUCT_ID extra, and that ends the load.
        productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
        if(productId == -1)
        {
            ActivityCustomizeProduct.logger.error("Product ID must be defined for this activity.");
            activity.finish();
            return;
        }
        variantSku = activity.getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
        // A SKU is needed unless PRODUCT_OPTIONS_SKIPPED is true. In that case the variant handler
        // picks the first variant.
        if(!skippedVariantSelection && StringUtils.isEmpty(variantSku))
        {
            ActivityCustomizeProduct.logger.error("Product variant SKU must be defined.");
            activity.finish();
            return;
        } else
        {
            activity.batchFetchTask = new CustomizeProductFetchCallback(this, activity);
            ApiRequests.getProducts(activity.batchFetchTask, activity, new CustomizeProductProductHandler(this));
            // The variant handler may add a build-info request to the same batch, so the batch is
            // kept in activity.batchFetchTask before execute.
            ApiRequests.getProductVariants(productId, activity.batchFetchTask, activity, new CustomizeProductVariantHandler(this));
            activity.batchFetchTask.execute();
            activity.refreshSideMenu();
            return;
        }
    }

    final ActivityCustomizeProduct activity;
    int productId;
    String variantSku;

}
