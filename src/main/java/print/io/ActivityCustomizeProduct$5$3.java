package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;
import unnamed.ProductApi;
import unnamed.StringUtils;

class ActivityCustomizeProduct$5$3 extends ApiCallback<ProductVariantsResponse> {
   
    ActivityCustomizeProduct$5$3(ActivityCustomizeProduct$5 fetchRunnable) {
        owner = fetchRunnable;

        super();
    }

    @Override
    public void onSuccess(ProductVariantsResponse productvariantsresponse){
        // An empty response leaves productVariants and selectedVariant as they were.
        if(productvariantsresponse.getProductVariants().isEmpty()) return;

        owner.activity.productVariants = productvariantsresponse.getProductVariants();
        // An unmatched SKU leaves selectedVariant null. Without a SKU, which happens only when
        // options were skipped, the first variant is used.
        if(StringUtils.isNotEmpty(owner.variantSku))
            owner.activity.selectedVariant = ProductVariant.findBySku(productvariantsresponse.getProductVariants(), owner.variantSku);
        else
            owner.activity.selectedVariant = (ProductVariant)productvariantsresponse.getProductVariants().get(0);

        // Build info is fetched only for a variant that was found, and uses the same
        // batchFetchTask.
        if (owner.activity.selectedVariant != null) {
            ProductApi.fetchBuildInfo(owner.activity.selectedVariant.getSku(), owner.activity.batchFetchTask, owner.activity, new ActivityCustomizeProduct$5$3$1(this));
        }
    }

    final ActivityCustomizeProduct$5 owner;
}
