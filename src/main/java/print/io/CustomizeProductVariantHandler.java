package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.StringUtils;

class CustomizeProductVariantHandler extends ApiCallback<ProductVariantsResponse> {
   
    CustomizeProductVariantHandler(CustomizeProductDataLoader fetchRunnable) {
        super();
        owner = fetchRunnable;
    }

    @Override
    public void onResponse(ProductVariantsResponse productvariantsresponse){
        // An empty response leaves productVariants and productVariant as they were.
        if(productvariantsresponse.getProductVariants().isEmpty()) return;

        owner.activity.productVariants = productvariantsresponse.getProductVariants();
        // An unmatched SKU leaves productVariant null. Without a SKU, which happens only when
        // options were skipped, the first variant is used.
        if(StringUtils.isNotEmpty(owner.variantSku))
            owner.activity.productVariant = ProductVariant.findBySku(productvariantsresponse.getProductVariants(), owner.variantSku);
        else
            owner.activity.productVariant = (ProductVariant)productvariantsresponse.getProductVariants().get(0);

        // Build info is fetched only for a variant that was found, and uses the same
        // batchFetchTask.
        if (owner.activity.productVariant != null) {
            ApiRequests.getProductBuildInfo(owner.activity.productVariant.getSku(), owner.activity.batchFetchTask, owner.activity, new CustomizeProductBuildInfoHandler(this));
        }
    }

    final CustomizeProductDataLoader owner;
}
