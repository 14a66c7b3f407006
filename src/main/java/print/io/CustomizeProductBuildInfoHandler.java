package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ApiCallback;

class CustomizeProductBuildInfoHandler extends ApiCallback<ProductBuildInfoResponse> {
   
    CustomizeProductBuildInfoHandler(CustomizeProductVariantHandler variantsCallback) {
        super();
        owner = variantsCallback;
    }

    @Override
    public void onResponse(ProductBuildInfoResponse productbuildinforesponse)
    {
        // Options for the selected variant. An empty list makes the batch task's onFinished show a
        // fetch error.
        owner.owner.activity.productBuildOptions = productbuildinforesponse.getOptions();
    }

    final CustomizeProductVariantHandler owner;
}
