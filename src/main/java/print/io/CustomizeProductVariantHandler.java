package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.StringUtils;

class CustomizeProductVariantHandler extends ApiCallback<ProductVariantsResponse> {
   
    CustomizeProductVariantHandler(CustomizeProductDataLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onResponse(ProductVariantsResponse response){
        // An empty response leaves productVariants and productVariant as they were.
        if(response.getProductVariants().isEmpty()) return;

        loader.activity.productVariants = response.getProductVariants();
        // An unmatched SKU leaves productVariant null. Without a SKU, which happens only when
        // options were skipped, the first variant is used.
        if(StringUtils.isNotEmpty(loader.variantSku))
            loader.activity.productVariant = ProductVariant.findBySku(response.getProductVariants(), loader.variantSku);
        else
            loader.activity.productVariant = response.getProductVariants().get(0);

        // Build info is fetched only for a variant that was found, and uses the same
        // batchFetchTask.
        if (loader.activity.productVariant != null) {
            ApiRequests.getProductBuildInfo(loader.activity.productVariant.getSku(), loader.activity.batchFetchTask, loader.activity, new CustomizeProductBuildInfoHandler(this));
        }
    }

    final CustomizeProductDataLoader loader;
}
